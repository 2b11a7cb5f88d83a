/*
 * Remote contract for administering users and groups. Every operation except realm takes a
 * SessionToken as its first argument, and each can fail with RemoteException or SecurityException.
 * Each signature has a matching Method lookup and forwarding method in
 * SecurityAdministrationImpl_Stub, so any change here must be mirrored there.
 */
package com.hp.cssi.security.server;

import com.hp.cssi.security.LocalUserAccount;
import com.hp.cssi.security.LocalUserGroup;
import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SessionToken;

/**
 * Because it extends java.rmi.Remote, every method must declare RemoteException to be callable
 * remotely.
 */
public interface SecurityAdministrationInterface extends java.rmi.Remote  {
	
	// User-related
	public String[] getUsers(SessionToken token) throws java.rmi.RemoteException, SecurityException;
	public LocalUserAccount getUser(SessionToken token, String username) throws java.rmi.RemoteException, SecurityException;
	public void addUser(SessionToken token, LocalUserAccount newUser) throws java.rmi.RemoteException, SecurityException;
	public void addUser(SessionToken token, String username, String password, String passwordConfirmation) throws java.rmi.RemoteException, SecurityException;
	public void updateUser(SessionToken token, LocalUserAccount user) throws java.rmi.RemoteException, SecurityException;
	/**
	 * This overload also replaces the user's group list. The two-argument form above sends only
	 * the account.
	 */
	public void updateUser(SessionToken token, LocalUserAccount user, String[] groups) throws java.rmi.RemoteException, SecurityException;	
	public void deleteUser(SessionToken token, String username) throws java.rmi.RemoteException, SecurityException;
	public void lockUserAccount(SessionToken token, String username) throws java.rmi.RemoteException, SecurityException;
	public void unlockUserAccount(SessionToken token, String username) throws java.rmi.RemoteException, SecurityException;
	public String[] getUserGroups(SessionToken token, String username) throws java.rmi.RemoteException, SecurityException;
	
	
	// Doesn't require administration privilege
	public String realm() throws java.rmi.RemoteException, SecurityException;
			
	// Group-related
	public String[] getGroups(SessionToken token) throws java.rmi.RemoteException, SecurityException;
	public LocalUserGroup getGroup(SessionToken token, String groupname) throws java.rmi.RemoteException, SecurityException;
	public void updateGroup(SessionToken token, LocalUserGroup group) throws java.rmi.RemoteException, SecurityException;
}
