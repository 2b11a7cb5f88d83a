package com.hp.cssi.security.client;

import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.Tracer;
import com.hp.cssi.security.server.SecurityAdministrationInterface;
import com.hp.cssi.security.server.SecurityServerInterface;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
  * SecurityClient allows a client agent to avoid dealing with the
  * complexities of the HP CSSI Security Service.  It incorporates a
  * cache of session tokens for each realm (host) to which the user has
  * logged in. This also serves as a sample of those things that are needed
  * to implement a secure interface between a client and a server. In
  * particular, fault tolerance issues are ignored in this example client
  * side interface implementation.
*/

public class SecurityClient{
	/**
	 * Static, so one UI callback and one token cache are shared by every caller in the JVM.
	 */
	private static ClientLoginUI _loginUI = null;
	private static SessionTokenCache _cache = new SessionTokenCache();

	/**
		* setUICallback establishes the reference to the GUI callback
		* used to implement user logins.  This must be set prior to calling login.
	*/
	public static void setUICallback(ClientLoginUI loginUI){
		_loginUI = loginUI;
	}

	/**
		* Returns a session token for the user specified in the GUI callback
		* and authenticated by the security server at the host.  A token already
		* cached for the host's realm is returned without a new login.
	*/
	public static SessionToken login(String host)throws ClientLoginDeniedException{

		String realm = null;
		SecurityServerInterface ssi = null;
		try{
			// The server is contacted even when a token is cached, because the cache key is the
			// realm the server reports. An unreachable host fails the login even with a cached
			// token.
			ssi = getServerInterface(host);
			realm = ssi.realm();
		}catch(RemoteException ex){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.SRV_CONNECT_FAILED);
		}

		SessionToken token = null;

		// Keyed by the reported realm, not the host argument, so two host names for the same
		// server share one token.
		token = _cache.getToken(realm);
		if(token != null){
			return token;
		}
		token = _doHostLogin(ssi, realm);//this does a UI-based login

		if(token == null){	//failed to login
			throw new ClientLoginDeniedException(ClientLoginDeniedException.NOT_AUTHENTICATED);
		}
		_cache.addToken(token, realm);
		return token;
	}//login

	/**
		* The token is added to the local cache of tokens used by
		* the application.  The token is indexed by its realm.
	*/
	public static void addSessionToken(SessionToken token){
		// remove matches token realms ignoring case, so an entry stored under a differently cased
		// key is dropped before the new one is added.
		_cache.remove(token.realm());
		_cache.addToken(token, token.realm());
	}

	/**
		* The logout method clears the client cache of the session
		* token, thereby ensuring that any use of the SecurityClient
		* will require a new authentication
	*/
	public static void logout(String realm){
		_cache.remove(realm);
	}

	private static SessionToken _doHostLogin(SecurityServerInterface ssi, String realm)
		throws ClientLoginDeniedException{

		if(_loginUI == null){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_CALLBACK);
		}

		if(!_loginUI.doUserLogin(realm)){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.UI_FAILED);
		}

		// Unlike ClientSecurityProxy, an empty or null account or password is not rejected here;
		// it is passed to the server as is.
		String user = _loginUI.getUserAccount(realm);
		String password = _loginUI.getUserPassword(realm, user);

		SessionToken st = null;

		try{
			st = ssi.login(user, password);
		}catch(RemoteException ex){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.SRV_CONNECT_FAILED);
		}

		// A null token is turned into NOT_AUTHENTICATED by login.
		return st;
	}

	private static SecurityServerInterface getServerInterface(String host) throws ClientLoginDeniedException{
		SecurityServerInterface ssi = null;

		Registry registry = null;
		try{
			Tracer.println("Security client connecting to registry on: " + host + " port: " + 5510);
			// getRegistry makes no network call, so an unreachable host surfaces from lookup below
			// as NO_SRV_IFACE, "interface not found". The server must bind this name on port 5510.
			registry = LocateRegistry.getRegistry(host, 5510);
		}catch(java.rmi.RemoteException ex){

			throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_SRV_IFACE
				,"RMI registry not found on target host: " + host + " port: " + 5510);
		}

		try{
			Tracer.println("Security client looking for service: HP CSSI Security Service");
			ssi = (SecurityServerInterface)registry.lookup("HP CSSI Security Service");
		}catch(NotBoundException ex1){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_SRV_IFACE
				,"RMI interface not found on target host: " + host);
		}catch(java.rmi.RemoteException ex2){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_SRV_IFACE
				,"RMI interface not found on target host: " + host);
		}
		Tracer.println("Client has interface");
		return ssi;
	}

	/**
		* Allows the client application access to the administration
		* interface on the specified host, using the given session token.
		* If the host refuses the interface, an exception is thrown.
	*/
	public static SecurityAdministrationInterface getAdministrationInterface(String host, SessionToken token)
		throws SecurityException, ClientLoginDeniedException{

		SecurityServerInterface ssi = getServerInterface(host);
		try{
			return ssi.getAdminInterface(token);
		}catch(java.rmi.RemoteException ex){
			throw new SecurityException("interface to host refused");
		}

	}

	/**
		* Allows a client application to request a user's password change on
		* the host of the token's realm.
	*/
	public static void changePassword(SessionToken token, String oldPassword, String newPassword)
		throws SecurityException, ClientLoginDeniedException{

		// The token's realm is used as the host name, so it must resolve to the server.
		SecurityServerInterface ssi = getServerInterface(token.realm());
		try{
			ssi.changePassword(token, oldPassword, newPassword);
		}catch(java.rmi.RemoteException ex){
			throw new SecurityException("interface to host refused");
		}

	}//changePassword

}//SecurityClient
