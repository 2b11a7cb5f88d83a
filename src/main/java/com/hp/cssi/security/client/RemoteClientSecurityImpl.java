/*
 * Answers the client security calls on the local machine instead of through a remote host: ticket
 * and service login requests go to the local ticket manager, while user and group queries unpack
 * the session token, derive an access token with the server's private key, and query a new local
 * account manager. No state is kept between calls.
 */
package com.hp.cssi.security.client;

import com.hp.cssi.security.LocalAccountManager;
import com.hp.cssi.security.LocalEncryptionProvider;
import com.hp.cssi.security.LocalTicketManager;
import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SessionToken;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
  * RemoteClientSecurityImpl provides an implementation of RemoteClientSecurity
  * backed by the local ticket and account managers.
*/

public class RemoteClientSecurityImpl implements RemoteClientSecurity, ClientLoginTransport, Serializable{

	public String echo(String arg){
		return arg;
	}

	/**
	 * The realm is ignored; every request goes to the same local ticket manager.
	 */
	public String sendTicketRequest(String realm, String request){
		return LocalTicketManager.requestTicket(request);
	}

	/**
	 * Service login requests take exactly the same path as ticket requests, so one local entry
	 * point receives both kinds.
	 */
	public String sendServiceRequest(String realm, String request){
		return LocalTicketManager.requestTicket(request);
	}

	public String[] getUsers(String token)throws RemoteException, SecurityException{
		SessionToken st = LocalTicketManager.extractSessionToken(token);
		LocalAccountManager lam = new LocalAccountManager();
		// The access token comes from the session token opened with the server's private key, not
		// from the caller.
		return lam.getAccounts(st.accessToken(new LocalEncryptionProvider(), SecurityConfiguration.serverPrivateKey()));
	}

	public String[] getGroups(String token)throws RemoteException, SecurityException{
		SessionToken st = LocalTicketManager.extractSessionToken(token);
		LocalAccountManager lam = new LocalAccountManager();
		return lam.getGroups(st.accessToken(new LocalEncryptionProvider(), SecurityConfiguration.serverPrivateKey()));
	}

}//RemoteClientSecurityImpl
