package com.hp.cssi.security.client;

import com.hp.cssi.security.BadEncryptionKeyException;
import com.hp.cssi.security.EncryptedServiceTicket;
import com.hp.cssi.security.EncryptionException;
import com.hp.cssi.security.EncryptionKey;
import com.hp.cssi.security.EncryptionProvider;
import com.hp.cssi.security.LocalEncryptionProvider;
import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.TicketCache;
import com.hp.cssi.security.TicketGrantingTicket;
import com.hp.cssi.security.TicketProtocol;
import com.hp.cssi.security.Tracer;
import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;

/**
  * A ClientSecurityProxy encapsulates the necessary functionality to
  * log into a host.  In order to provide the necessary authentication
  * to allow a caller to connect to another host machine via a
  * communications mechanism (such as RMI, CORBA etc.), the caller class
  * must instantiate a client proxy by specifying the implementation of the
  * RemoteClientSecurity interface against which it is going to use the proxy.
  * Then, the caller must call the login function of its proxy in order to
  * authenticate the caller with the host specified by the RemoteClientSecurity
  * implementation.
*/

public class ClientSecurityProxy implements Serializable{
	private RemoteClientSecurity _impl = null;
	private String _realm = null;
	private EncryptionProvider _lep = new LocalEncryptionProvider();
	private String _sessionToken = null;
	/**
	 * TGTs are cached with an empty service name and service tickets with the service name;
	 * lookups must use the same keys.
	 */
	private TicketCache _tgtCache = new TicketCache();
	private TicketCache _stCache = new TicketCache();
	/**
	 * Account from the last interactive login; login() passes it back in so later calls can reuse
	 * cached tickets without the UI.
	 */
	private String _account = null;

	/**
		* Instantiates a ClientSecurityProxy that communicates with the specified
		* RemoteClientSecurity.  The realm argument is used when caching locally-
		* obtained credentials and should be the hostname of the machine (if possible)
		* to which _impl is connected.
	*/
	public ClientSecurityProxy(RemoteClientSecurity impl, String realm){
		_impl = impl;
		_realm = realm;
	}

	public String echo(String arg)throws SecurityException{
		try{
			return _impl.echo(arg);
		}catch(RemoteException ex){
			throw new SecurityException(ex.toString());
		}
	}

	/**
		* Returns the realm that was specified in the constructor.
	*/
	public String realm(){
		return _realm;
	}

	/**
	 * Tries a cached service ticket, then a cached TGT, and only then the UI callback. Returns the
	 * session token or throws ClientLoginDeniedException with a numeric reason.
	 */
	private String _loginToService(String host, String service, String account, ClientLoginUI callback)
		throws ClientLoginDeniedException{

		if(host == null){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_REALM);
		}
		String realm = host;	//just simpler to read using realm & later service...

		// A null service means the host itself; login() always passes null.
		if(service == null){
			service = host;
		}

		EncryptedServiceTicket st = null;
		TicketGrantingTicket tgt = null;

		// With no known account the caches are skipped, so the first login always goes through the
		// callback.
		if(account != null){

			//If we know the user account try the cache first
			st = (EncryptedServiceTicket)_stCache.getTicket(host,account,service);
			if(st != null){
				Tracer.println("Service ticket from cache");
			}else{
				// The empty service name matches the key _getTgt uses when it caches a TGT.
				tgt = (TicketGrantingTicket)_tgtCache.getTicket(host,account,"");
				if(tgt != null){
					Tracer.println("User has existing TGT");
				}
			}
		}

		if(st == null && tgt == null){

			//No st or tgt was found in the cache
			Tracer.println("User has no current TGT. Doing authentication");

			if(callback == null){
				throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_CALLBACK);
			}
			if(!callback.doUserLogin(host)){
				throw new ClientLoginDeniedException(ClientLoginDeniedException.UI_FAILED);
			}

			account = callback.getUserAccount(host);
			if(account == null || account.length() == 0){
				throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_ACCOUNT);
			}
			// Recorded before the password is checked, so a later login tries the cache for this
			// account even if this attempt fails.
			_account = account;

			String password = callback.getUserPassword(host, account);
			if(password == null || password.length() == 0){
				throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_PASSWORD);
			}

			tgt = _getTgt(host, account, password);	//get TGT from host
			if(tgt == null){
				throw new ClientLoginDeniedException(ClientLoginDeniedException.NOT_AUTHENTICATED
               ,"The user with account: " + account + " could not be authenticated on host: " + host);
			}
		}//if no st/tgt

		// Reaching here with no service ticket means tgt is set, either from the cache or from
		// _getTgt.
		if(st == null){
			Tracer.println("Requesting service ticket");

			st = _getServiceTicket(host, service, tgt);
			if(st == null){
				throw new ClientLoginDeniedException(ClientLoginDeniedException.INTERNAL_ERROR
               ,"The user with account: " + account + " could not obtain a service ticket for host: " + host + " service: " + service);
			}
			Tracer.println("A service ticket has been obtained for account: " + account + " on host: " + host + " service: " + service);
		}//if st==null

		XNode est = st.getEncServiceTicketNode();
		XNode srvloginrequest = new XNode("svcloginrequest");
		srvloginrequest.addChild(est);

		XNode sresp = null;
		try{
			sresp = _sendServiceRequest(realm, srvloginrequest);
		}catch(IOException ex){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.INTERNAL_ERROR
				,"Service exception: " + ex.toString());
		}

		//OK - there was a response from the server - but is it any good?
		int code = sresp.getIntAttrib("code", 500);
		String description = sresp.getAttrib("description");
		// A reply without a code attribute counts as 500 and is refused; only code 0 is accepted.
		if(code == 500){
			description = "Internal server error";
		}

		if(code != 0){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.NOT_AUTHENTICATED
				,"Service login refused - Code: " + code + ", " + description);
		}
		Tracer.println("Service login OK");

		XNode esestoken = sresp.findElement("esestoken");
		if(esestoken == null){
			throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_SESS_TOKEN);
		}

		// The token is the whole serialized esestoken element, tags included, not just its
		// content.
		String sessionToken = esestoken.toString();
		Tracer.println("Client has session token");

		return sessionToken;
	}//_loginToService

	/**
		* Logs the caller in to the host and returns the session token.
		* The UI callback is called to obtain the account and password with which
		* to authenticate the caller.
	*/
	public String login(ClientLoginUI callback)throws ClientLoginDeniedException{

		_sessionToken = _loginToService(_realm, null, _account, callback);
		return _sessionToken;

	}//login

	/**
	 * Returns null on any failure; the caller turns that into NOT_AUTHENTICATED.
	 */
	private TicketGrantingTicket _getTgt(String host, String account, String password){

		XNode root = new XNode("authrequest");
		root.addAttrib("account", account);
		String realm = host;

		XNode response = null;
		EncryptionKey ukey = null;
		try{
			Tracer.println("Requesting TGT");
			response = _sendTicketRequest(realm, root);
		}catch(IOException ex){
			System.err.println(ex);
			return null;
		}

		try{
			// The user key is derived from the password only to decrypt the eauthresponse block;
			// the password itself is never sent.
			ukey = _lep.passwordToKey(password);
		}catch(BadEncryptionKeyException ex){
			System.err.println(ex);
			return null;
		}

		XNode authresponse = TicketProtocol.decryptXmlBlock(response, "eauthresponse", ukey, "authresponse");
		TicketGrantingTicket tgtkt = TicketProtocol.extractTicketGrantingTicket(authresponse);
		if(tgtkt == null){
			return null;
		}
		// The decrypted ticket must name the requesting account, ignoring case; otherwise it is
		// neither cached nor returned.
		if(tgtkt.clientName().compareToIgnoreCase(account) != 0){
			System.err.println("Account: " + account + " NOT AUTHENTICATED");
			return null;
		}

		Tracer.println("Client has auth response");

		_tgtCache.addTicket(tgtkt,"");
		// timeToExpire is treated as milliseconds, so 90000 prints as 90 seconds.
		Tracer.println("Returning new TGT. Expires in " + tgtkt.timeToExpire() / 1000 + " seconds");
		return tgtkt;

	}//_getTgt

	/**
	 * A null, unparsable or rootless reply becomes an IOException, so callers handle all three the
	 * same way.
	 */
	private XNode _sendTicketRequest(String realm, XNode request)throws IOException{
		String response = _impl.sendTicketRequest(realm, request.toString());
		if(response == null){
			throw new IOException("null response from server");
		}//if response == null

		Xmlp xmlp = new Xmlp();
		if(!xmlp.parse(response)){
			throw new IOException("bad response from server");
		}

		XNode root = xmlp.getRoot();
		if(root == null){
			throw new IOException("empty response from server");
		}

		return root;
	}//_sendTicketRequest

	private XNode _sendServiceRequest(String realm, XNode request)throws IOException{

		String response = _impl.sendServiceRequest(realm, request.toString());
		if(response == null){
			throw new IOException("null response from server");
		}

		Xmlp xmlp = new Xmlp();
		if(!xmlp.parse(response)){
			throw new IOException("bad response from server");
		}

		XNode root = xmlp.getRoot();
		if(root == null){
			throw new IOException("empty response from server");
		}

		return root;

	}//_sendServiceRequest

	/**
	 * The request info is encrypted with the TGT session key, and the reply is decrypted with that
	 * same key.
	 */
	private EncryptedServiceTicket _getServiceTicket(String host, String service, TicketGrantingTicket tgt){
		XNode srvreqinfo = new XNode("srvreqinfo");

		XNode svc = srvreqinfo.createChild("service");
		svc.addAttrib("name", service);

		XNode cl = srvreqinfo.createChild("client");
		cl.addAttrib("name", SecurityConfiguration.localMachineName());
		cl.addAttrib("ip", SecurityConfiguration.localMachineAddress());

		XNode t = srvreqinfo.createChild("timestamp");
		// Sent with the local time in milliseconds.
		t.addAttrib("time", System.currentTimeMillis());

		String realm = host;

		EncryptionKey ksession = tgt.sessionKey();
		String ereqinfo = null;
		try{
			ereqinfo = _lep.encrypt(ksession, srvreqinfo.toString());
		}catch(EncryptionException ex){
			System.err.println(ex);
			return null;
		}

		XNode esrvreqinfo = new XNode("esrvreqinfo");
		esrvreqinfo.setContent(ereqinfo);

		XNode srvrequest = new XNode("svcrequest");
		srvrequest.addChild(esrvreqinfo);
		srvrequest.addChild(tgt.getEncAuthTicketNode());

		XNode response = null;
		try{
			Tracer.println("Requesting Service ticket");
			response = _sendTicketRequest(realm, srvrequest);
			Tracer.println("Enc service ticket response: " + response.toString());
		}catch(IOException ex){
			System.err.println(ex);
			return null;
		}

		XNode svcresponse = TicketProtocol.decryptXmlBlock(response, "eclientsrvticket", ksession, "clientsrvticket");
		Tracer.println("Decoded service ticket response");

		EncryptedServiceTicket estkt = TicketProtocol.extractEncryptedServiceTicket(svcresponse);

		// Cached under the service name so the lookup in _loginToService with the same host,
		// account and service finds it.
		_stCache.addTicket(estkt,service);

		Tracer.println("Returning new service ticket. Expires in " + estkt.timeToExpire() / 1000 + " seconds");
		return estkt;
	}//_getServiceTicket

	/**
		* For the authenticated user, a list of user accounts of which this
		* caller is aware is returned.  Note that the list is not necessarily
		* exhaustive as the user may not be able to see all of the accounts
		* known to a host.
	*/
	public String[] getUsers()throws SecurityException{
		// _sessionToken is set only by login(), so this fails until a login succeeds.
		if(_sessionToken == null){
			throw new SecurityException("Not logged in");
		}
		try{
			return _impl.getUsers(_sessionToken);
		}catch(RemoteException ex){
			throw new SecurityException(ex.toString());
		}
	}

	/**
		* For the authenticated user, a list of groups of which this
		* caller is aware is returned.  Note that the list is not necessarily
		* exhaustive as the user may not be able to see all of the groups
		* known to a host.
	*/
	public String[] getGroups()throws SecurityException{
		if(_sessionToken == null){
			throw new SecurityException("Not logged in");
		}
		try{
			return _impl.getGroups(_sessionToken);
		}catch(RemoteException ex){
			throw new SecurityException(ex.toString());
		}
	}

	public String getSessionToken(){
		return _sessionToken;
	}
}//ClientSecurityProxy
