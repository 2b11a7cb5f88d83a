package com.hp.cssi.security.server;

import com.hp.cssi.security.AccessToken;
import com.hp.cssi.security.AuthenticationException;
import com.hp.cssi.security.EncryptionException;
import com.hp.cssi.security.EncryptionKey;
import com.hp.cssi.security.LocalAccountManager;
import com.hp.cssi.security.LocalEncryptionProvider;
import com.hp.cssi.security.LocalSecurityManager;
import com.hp.cssi.security.LocalTicketManager;
import com.hp.cssi.security.LocalUserAccount;
import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.SecurityConstants;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.Tracer;
import com.hp.cssi.security.client.ClientLoginDeniedException;

import java.rmi.RemoteException;

/**
 * A simple implementation of the SecurityServer which resides on a single Host
 * and uses the local account, ticketing and security managers.
 */

public class SecurityServerImpl implements SecurityServerInterface {

    private SecurityAdministrationImpl _adminImpl = null;
    private EncryptionKey _key = null;

    /**
     * Stores the key later handed to the administration interface.
     * @param key The EncryptionKey used for symmetric encryption.
     * @exception RemoteException needed to be a valid rmi subsystem.
     */
    public SecurityServerImpl(EncryptionKey key) throws RemoteException {
        Tracer.println("SecurityServerImpl.SecurityServerImpl()");
        _key = key;
    }


    /**
     * Returns the authentication realm for this security domain, which is the local machine name.
     */
    public String realm() throws RemoteException {
	return SecurityConfiguration.localMachineName();
    }

    /**
     * Simple echo test.
     * @param msg String which will be echoed in return;
     */
    public String echo(String msg) throws RemoteException {
        Tracer.println("SecurityServerImpl.echo(" +msg+")");
        return msg;
    }

    /**
     * Notifies the server that the client is requesting a ticket.
     * @param request is the ticket request passed on to the local ticket manager.
     * @return The ticket issued by the local ticket manager.
     */
    
    public String requestTicket(String request) throws RemoteException {
        Tracer.println("SecurityServerImpl.requestTicket");
	return LocalTicketManager.requestTicket(request);
    }

    /**
     * Login method.  Client provides username and password and if authentication succeeds a SessionToken is returned.
     * The Client should keep the Token as long as he wishes to continue the session.
     * @return SessionToken which holds encrypted information about the logged in user.
     */
    public SessionToken login(String user, String password) 
	throws RemoteException, ClientLoginDeniedException {

        // try to logon the user to our local manager
        AccessToken at = null;
        try {
            at = LocalSecurityManager.logonUser(user, password);
        }
        catch (AuthenticationException ex) {
            throw new ClientLoginDeniedException(ClientLoginDeniedException.NOT_AUTHENTICATED); 
        }

        // build session token for logon user
        SessionToken st = null;
        try {
            st = new SessionToken(realm(), null, at,
                   new LocalEncryptionProvider(), SecurityConfiguration.serverPrivateKey());
        }
        catch (EncryptionException ex) {
            throw new ClientLoginDeniedException(ClientLoginDeniedException.NOT_AUTHENTICATED);
        }

        // return session token
        return st;
    }

    public SecurityAdministrationInterface getAdminInterface(SessionToken token)
	throws RemoteException, com.hp.cssi.security.SecurityException {

	//first we need to verify that the caller is allowed to call the method
        AccessToken at = token.accessToken(new LocalEncryptionProvider(), SecurityConfiguration.serverPrivateKey());

        // only admins are allowed to get the administration interface
        LocalSecurityManager.checkAccess(at, LocalSecurityManager.ADMINS_ONLY_SD,
		SecurityConstants.GENERIC_ALL);

	if (_adminImpl == null) {
	     _adminImpl = new SecurityAdministrationImpl(_key);
	}
	return _adminImpl;
    }

    /**
     * Method provided to allow a user to change his own password.
     * @param token is the valid authentication token (see Client).
     * @param oldPassword must match the current password.
     * @param newPassword is the text of the new password.
     */
    public void changePassword(SessionToken token, String oldPassword, String newPassword)
	    throws RemoteException, com.hp.cssi.security.SecurityException {
	// Take the AccessToken from the session data, needed to verify who said what!
        AccessToken at = token.accessToken(new LocalEncryptionProvider(), SecurityConfiguration.serverPrivateKey());

	// ok, now use a SYSTEM owned token for updating the user locally
	AccessToken sysAt = LocalSecurityManager.SYSTEM_ACCESS_TOKEN;

	// Since that was a valid token we now have a valid user account
	LocalAccountManager lam = new LocalAccountManager();

	// Now let's fetch this version from the store
	LocalUserAccount lua = lam.getUserAccount(sysAt, at.account());

	// Check the old password
	if (oldPassword.compareTo(lua.password()) != 0) {
	    throw new com.hp.cssi.security.SecurityException("Old password does not match existing password");
	}

	lua.setPassword(newPassword);
	lam.updateUserAccount(sysAt, lua);
    }

}
