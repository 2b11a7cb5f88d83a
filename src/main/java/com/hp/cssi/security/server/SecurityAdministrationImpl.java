/*
 * Serves remote administration of local user accounts and groups. The constructor creates one
 * LocalAccountManager and then exports this object through socket factories built from the given
 * key. Every method but realm follows the same steps: trace the call, turn the caller's
 * SessionToken into an AccessToken using a new LocalEncryptionProvider and the configured server
 * private key, pass that AccessToken to the matching manager call, and rethrow any
 * SecurityException as a new one carrying only the original's toString text. realm alone takes no
 * token.
 */
package com.hp.cssi.security.server;

import com.hp.cssi.security.AccessToken;
import com.hp.cssi.security.EncryptionKey;
import com.hp.cssi.security.LocalAccountManager;
import com.hp.cssi.security.LocalEncryptionProvider;
import com.hp.cssi.security.LocalUserAccount;
import com.hp.cssi.security.LocalUserGroup;
import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.Tracer;
import com.hp.jcore.framework.JCoreUnicastRemoteObject;

public class SecurityAdministrationImpl implements SecurityAdministrationInterface {


    public static final String RMI_SERVICE_NAME = "CSSISecurityAdminService";

    /**
     * One manager serves every call on this object; it is created once in the constructor and
     * never reassigned.
     */
    private LocalAccountManager _lam = null;

    public SecurityAdministrationImpl(EncryptionKey key) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.SecurityAdministrationImpl");
        // The manager is created before the export because remote calls can arrive as soon as the
        // object is exported, and every call uses _lam. Port 0 in the export lets RMI pick any
        // free port.
        _lam = new LocalAccountManager();

        // Export this as a JCore service.
        JCoreUnicastRemoteObject.exportObject(this, 0, 
                                              new SecureClientSocketFactory(key), 
                                              new SecureServerSocketFactory(key));
    }




    public String[] getUsers(SessionToken token) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.getUsers");
        try {
            // Converting the token checks it against the server's private key; a SecurityException
            // from this step or from the manager is caught below.
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            // Returns the manager's array as it is, with no copying or filtering here.
            return _lam.getAccounts(at);
        } catch(SecurityException ex) {
            // Wrapping through toString keeps the class name and message of the original exception
            // but drops its stack trace and cause.
            throw new SecurityException(ex.toString());
        }
    }


    public LocalUserAccount getUser(SessionToken token, String account) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.getUser: " + account);
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            // The account name is passed as given, without the expandAccountName step that the
            // string-based addUser applies.
            return _lam.getUserAccount(at, account);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }

    public void addUser(SessionToken token, LocalUserAccount user) 
                throws java.rmi.RemoteException, SecurityException {

        // The trace runs before the token is checked, so user details are logged even for calls
        // that are then rejected.
        Tracer.println("SecurityAdministrationImpl.addUser: " + user.toString());
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            _lam.addNewUserAccount(at, user);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }

    public void addUser(SessionToken token, String account, String password, String desc) 
                throws java.rmi.RemoteException, SecurityException {

        // The name is expanded through SecurityConfiguration before the account is built; the
        // token is checked only afterwards, inside the other addUser.
        LocalUserAccount lua = new LocalUserAccount(SecurityConfiguration.expandAccountName(account), password, desc);
        addUser(token, lua);
    }


    public void updateUser(SessionToken token, LocalUserAccount user) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.updateUser: " + user.toString());
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            _lam.updateUserAccount(at, user);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }

    public void updateUser(SessionToken token, LocalUserAccount user, String groups[]) 
                throws java.rmi.RemoteException, SecurityException {

        // Concatenating the array adds its type and hash form to the trace, not the group names.
        Tracer.println("SecurityAdministrationImpl.updateUser: " + user.toString() + ", " + groups);
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            // Same token check as the two-argument updateUser, but the group list is passed to the
            // manager along with the account.
            _lam.updateUserAccount(at, user, groups);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }


    public void deleteUser(SessionToken token, String account) 
                throws java.rmi.RemoteException, SecurityException {

        try {
            Tracer.println("SecurityAdministrationImpl.deleteUser: " + account);
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            // As with getUser, the account name reaches the manager without expansion.
            _lam.deleteUserAccount(at, account);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }


    public String[] getUserGroups(SessionToken token, String account) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.getUserGroups: " + account);
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            return _lam.getUserGroups(at, account);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }



    public String[] getGroups(SessionToken token) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.getGroups");
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            return _lam.getGroups(at);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }

    public LocalUserGroup getGroup(SessionToken token, String name) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.getGroup: " + name);
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            return _lam.getGroup(at, name);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }

    public void updateGroup(SessionToken token, LocalUserGroup group) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.updateGroup: " + group.toString());
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            _lam.updateGroup(at, group);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }


    public String realm() 
                throws java.rmi.RemoteException, SecurityException {
        // Needs no session token, so it answers any caller that reaches the exported object.
        return SecurityConfiguration.realm();
    }

    public void lockUserAccount(SessionToken token, String accountName) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.lockUserAccount: " + accountName.toString());
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            // Locking and unlocking share the token check of the other methods; what a lock means
            // is left to the manager.
            _lam.lockUserAccount(at, accountName);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }

    public void unlockUserAccount(SessionToken token, String accountName) 
                throws java.rmi.RemoteException, SecurityException {

        Tracer.println("SecurityAdministrationImpl.unlockUserAccount: " + accountName.toString());
        try {
            AccessToken at = token.accessToken(new LocalEncryptionProvider(), 
                                               SecurityConfiguration.serverPrivateKey());
            _lam.unlockUserAccount(at, accountName);
        } catch(SecurityException ex) {
            throw new SecurityException(ex.toString());
        }
    }

  

}
