package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

/**
*  LocalTicketManager
*
*	The local ticket manager (aka ticket granting service) issues
*	authentication and service tickets in the local intranet environment.
*
*  @see		LocalSecurityManager
*  @see		LocalAccountManager
*/
public class LocalTicketManager implements SecurityConstants
{	
	private static EncryptionKey _tgsKey = null;
	private static EncryptionProvider  _lep = new LocalEncryptionProvider();

	private static final long TICKET_LIFETIME_MS = 28800000; // 8 hours

	private static final String _realm = SecurityConfiguration.localMachineName();

	// This security token is used to fetch user accounts via direct LAM access
	private static final AccessToken _tgsToken = LocalSecurityManager.SYSTEM_ACCESS_TOKEN;


	static
	{
		// Initialize TGS encryption key
		try
		{
			_tgsKey = new EncryptionKey("TicketGrantingServerPrivateKey");
		}
		catch (BadEncryptionKeyException ex)
		{
            System.err.println(ex);
			throw new RuntimeException(ex);
		}
	}


	public static String realm() {
		return _realm;
	}

	//-----------------------------------------------------------------
	/*
	/*  handle requests for authentication tickets as well as service tickets.
	/*  a service ticket must be pre-authenticated.
	/*
	/*  @param request a string containing the encoded ticket request
	/*		(auth, service or service login)
	/*  @return a string containing the ticket response, either the encoded
	/*		ticket or an error indicator
	/*/
	public static String requestTicket(String request) {

		try {
			Xmlp xmlp = new Xmlp();
			if (xmlp.parse(request) == false)
				throw new TicketProtocolException(2);

			XNode root = xmlp.getRoot();
			if (root == null)
				throw new TicketProtocolException(3);

			String req = root.getName();
			if (req.compareToIgnoreCase("authrequest") == 0)
				return _handleAuthRequest(root);
			else
			if (req.compareToIgnoreCase("svcrequest") == 0)
				return _handleServiceRequest(root);
			else
			if (req.compareToIgnoreCase("svcloginrequest") == 0)
				return _handleSvcLoginRequest(root);
			throw new TicketProtocolException(4,req);
		}
		catch (TicketProtocolException ex) {
			System.err.println(ex.toString());
			return _requestFailed(ex);
		}

	}


	//-----------------------------------------------------------------
	/*
	/*  generate a failed ticket response based on the exception passed in.
	/*
	/*  @param ex the exception associated with the failure
	/*/
	private static String _requestFailed(TicketProtocolException ex) {

		XNode root = new XNode("response");
		root.addAttrib("code",ex.errno());
		root.addAttrib("description",ex.toString());

		return root.toString();
	}


	//-----------------------------------------------------------------
	/*
	/*  handle an incoming authentication request.
	/*  <authrequest account="<account>" />
	/*
	/*  @param req an xml node tree representing the auth ticket request
	/*/
  	private static String _handleAuthRequest(XNode req)
  		throws TicketProtocolException
  	{
  		String account = req.getAttrib("account");
  		if (account.length() == 0)
  			throw new TicketProtocolException(5);

  		LocalAccountManager lam = null;
  		try {
			lam = new LocalAccountManager();
		}
		catch (LocalStorageException ex) {
			System.err.println(ex);
			throw new TicketProtocolException(6);
		}
  		// look up account information for the requested name
  		LocalUserAccount lua = null;
		try {
			lua = lam.getUserAccount(_tgsToken,account);
		} 
		catch (LocalStorageException e) {
			throw new TicketProtocolException(6);
		} 
		catch (AccessDeniedException e) {
			throw new TicketProtocolException(6);
		} 

		// copy password for later use
		String password = lua.password();

  		// generate a new session key for this virtual circuit
  		EncryptionKey ks = null;
  		try {
  			ks = new EncryptionKey("DESede");
  		} catch (BadEncryptionKeyException ex) {
  			throw new TicketProtocolException(7);
  		}

  		XNode ksession = new XNode("key");
  		ksession.setContent(Hex.toHexString(ks.toByteArray()));
  		
		// set the expiration time for this session ticket
		long expires = System.currentTimeMillis() + TICKET_LIFETIME_MS;
		
		// Generate the authentication ticket
		AuthenticationTicket authtkt = new AuthenticationTicket(_realm, account, expires, ks);
		
		// Encrypt the authentication ticket
		XNode etgt = TicketProtocol.makeEncryptedAuthenticationTicket(authtkt, _tgsKey);
		
		// Form the auth response message
		XNode authresponse = new XNode("authresponse");
		authresponse.addAttrib("realm", _realm);
		authresponse.addAttrib("account", account);
		authresponse.addAttrib("expires", expires);
  		authresponse.addChild(etgt);
  		authresponse.addChild(ksession);

  		
  		// Encrypt the auth response with the user's encryption key
		EncryptionKey ukey = null;
		String eresp = null;
		try {
			ukey = _lep.passwordToKey(password);
		} catch (BadEncryptionKeyException ex) {
			throw new TicketProtocolException(7);
		}
				
		try {
			eresp = _lep.encrypt(ukey, authresponse.toString());
		} catch (EncryptionException ex) {
			throw new TicketProtocolException(8);
		}
  		
		// Form the auth response
  		XNode response = new XNode("response");
  		response.addAttrib("code","0");
  		response.createChild("eauthresponse").setContent(eresp);
  		
  		// the plain auth response carries the session key, so only its account is traced
  		Tracer.println("LocalTicketManager returning auth ticket for account: "+account);
  		Tracer.println("LocalTicketManager returning encrypted auth ticket: "+response.toString());

  		// Convert the auth response to a string and return to the caller
		return response.toString();
	}

	/**
	*  generate a service request ticket
	*
	*  @param req service request
	*/
	private static String _handleServiceRequest(XNode req)
  		throws TicketProtocolException
  	{
  		
		// Decrypt authentication ticket
		AuthenticationTicket authtkt = TicketProtocol.extractEncryptedAuthenticationTicket(req, _tgsKey);
		if (authtkt == null)
			throw new TicketProtocolException(9);		

		// Ticket has expired
		if (authtkt.timeToExpire() == 0)
			throw new TicketProtocolException(10);		
			
		// Realm mismatch
		if (authtkt.realm().compareToIgnoreCase(_realm) != 0)
			throw new TicketProtocolException(11);		

		// Pull out the encrypted service request blob
  		XNode esrq = req.findElement("esrvreqinfo");
		if (esrq == null)
			throw new TicketProtocolException(12);		

		// Decrypt the service request blob using the authentication ticket
  		String esrqstr = esrq.getContent();
		String desrqdata = null;
		try {
			desrqdata = _lep.decrypt(authtkt.sessionKey(), esrqstr);
		} catch (EncryptionException ex) {
			throw new TicketProtocolException(13);
		}
		
		// Convert the decrypted message text to xml
		Xmlp xmlp = new Xmlp();
		if (xmlp.parse(desrqdata) == false)
			throw new TicketProtocolException(2);

		// get the service request message root
		XNode rqroot = xmlp.getRoot();
		if (rqroot == null)
			throw new TicketProtocolException(3);

		// validate the service request message
		XNode svc = rqroot.findElement("service");
		if (svc == null)
			throw new TicketProtocolException(12);
		String servicename = svc.getAttrib("name");
		if (servicename.length() == 0)
			throw new TicketProtocolException(12);
			
		Tracer.println("Received service request for service: "+servicename);

		// TODO: validate service name
		
  		// Form the raw service ticket, starting with user information
  		XNode srvticket = new XNode("srvticket");
  		XNode user = srvticket.createChild("user");
  		user.addAttrib("account",authtkt.clientName());
  		
  		// Generate a service session key 
  		EncryptionKey kss  =  null;
  		try {
  			kss = new EncryptionKey("DESede");
  		} catch (BadEncryptionKeyException ex) {
  			throw new TicketProtocolException(7);
  		}
  		XNode srvsessionkey = new XNode("key");
  		srvsessionkey.setContent(Hex.toHexString(kss.toByteArray()));
  		
		// set the expiration time for this service ticket
		long expires = System.currentTimeMillis() + TICKET_LIFETIME_MS;

		// make the service ticket
		ServiceTicket svctkt = new ServiceTicket(_realm, authtkt.clientName(), expires, kss); 
					
		// TODO: encrypt the service ticket with the service's encryption key
		EncryptionKey kservice = _tgsKey; 
		XNode est = TicketProtocol.makeEncryptedServiceTicket(svctkt, kservice);

		// form the full service ticket response
		XNode clientsrvticket = new XNode("clientsrvticket");
		clientsrvticket.addAttrib("realm", authtkt.realm());
		clientsrvticket.addAttrib("account", authtkt.clientName());
		clientsrvticket.addAttrib("expires", expires);
		clientsrvticket.addChild(est);
		clientsrvticket.addChild(srvsessionkey);
  		
		// Encrypt the service ticket response with the authentication session key
		String eticketstr = null;
		try {
			eticketstr = _lep.encrypt(authtkt.sessionKey(), clientsrvticket.toString());
		} 
		catch (EncryptionException ex) {
			throw new TicketProtocolException(8);
		}

		// form the response message
  		XNode response = new XNode("response");
  		response.addAttrib("code","0");
  		response.createChild("eclientsrvticket").setContent(eticketstr);
  		
  		// the plain service ticket response carries the session key, so only its account is traced
  		Tracer.println("LocalTicketManager returning service ticket for account: "+authtkt.clientName());
  		Tracer.println("LocalTicketManager returning encrypted service ticket: "+response.toString());

  		// return the response message (as string)
  		return response.toString();
  	}
  	
  	
  	
  	/**
  	*  perform a login with the supplied service ticket
  	*/
  	private static String _handleSvcLoginRequest(XNode req)
  		throws TicketProtocolException
  	{
  		Tracer.println("LocalTicketManager: login attempt");
  		Tracer.println(req);
  		
  		EncryptionKey kservice = _tgsKey; 
		ServiceTicket svctkt = TicketProtocol.extractEncryptedServiceTicket(req, kservice);
		if (svctkt == null)
			throw new TicketProtocolException(14);

		AccessToken token = null;
			
		try {
			Tracer.println("Attempting local login");
			token = LocalSecurityManager.logonUser(svctkt);			
		}
		catch (AuthenticationException ex) {
			throw new TicketProtocolException(15);
		}
		SessionToken st = null;
		
		try {
			st = new SessionToken(_realm, svctkt, token, new LocalEncryptionProvider(), SecurityConfiguration.serverPrivateKey());
		}
		catch (EncryptionException ex) {
			throw new TicketProtocolException(8);
		}

		// encrypt the session token
		XNode enctoken = TicketProtocol.makeEncryptedSessionToken(st, _tgsKey); 
		
  		// form the response
  		XNode response = new XNode("response");
  		response.addAttrib("code","0");
  		response.addChild(enctoken);

  		Tracer.println("LocalTicketManager returning session token "+st.toString());
  		Tracer.println("LocalTicketManager returning encrypted session token: "+response.toString());

  		// return the response message (as string)
  		return response.toString();
  	}  
  	
  	
  	/**
  	*  exported method for breaking apart session tokens for external entities.  This method
  	*  is to be used only by local intranet servers that trust the local machine.
  	*/
  	public static SessionToken extractSessionToken(String data)
  		throws TicketProtocolException
  	{
  		EncryptionKey kservice = _tgsKey; 
  		return TicketProtocol.extractEncryptedSessionToken(data, kservice);
  	}
}
