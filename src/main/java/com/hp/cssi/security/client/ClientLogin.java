package com.hp.cssi.security.client;

import com.hp.cssi.security.BadEncryptionKeyException;
import com.hp.cssi.security.EncryptedServiceTicket;
import com.hp.cssi.security.EncryptionException;
import com.hp.cssi.security.EncryptionKey;
import com.hp.cssi.security.EncryptionProvider;
import com.hp.cssi.security.LocalEncryptionProvider;
import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.TicketCache;
import com.hp.cssi.security.TicketGrantingTicket;
import com.hp.cssi.security.TicketProtocol;
import com.hp.cssi.security.Tracer;
import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

import java.io.IOException;

/**
* Provides the login interface for authenticating and
* obtaining a service session token from a service.
*/
public class ClientLogin
{
   private ClientLoginUI        _loginUI        = null;
   private ClientLoginTransport _loginTransport  = null;
   private EncryptionProvider   _lep            = new LocalEncryptionProvider();
   private TicketCache          _tgtCache       = new TicketCache();
   private TicketCache          _stCache        = new TicketCache();
   private String               _account        = null;


/**
* Builds the Client login from the UI class callback (if one is to be used)
* and an object to handle the ticket requests (which may be the service
* itself)
*/
public ClientLogin(ClientLoginUI callback, ClientLoginTransport loginTransport)
{
   _loginUI = callback;
   _loginTransport = loginTransport;
}


/**
* Requests a service from the host. If we do not already have a ticket, request one
* and obtain the session ID. The session ID must
* then be used by the service to make requests to the service.
* Authentication, service request or connection failures throw
* ClientLoginDeniedException.
*/
private String _loginToService(String host, String service, String account)
   throws ClientLoginDeniedException
{
   if (host == null)
      throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_REALM);

   String realm = host;
   if (service == null)
      service = host;  // Use realm as default service

   // ----- Look for a cached service ticket. If none then look for a cached TGT
   //       If no TGT, then ask for authentication to get a TGT
   EncryptedServiceTicket st  = null;
   TicketGrantingTicket   tgt = null;

   if (account != null)
   {
      st = (EncryptedServiceTicket)_stCache.getTicket(host, account, service);

      if (st != null)
         Tracer.println("Service ticket from cache");
      else
      {
         tgt = (TicketGrantingTicket)_tgtCache.getTicket(host, account, "");
         if (tgt != null)
            Tracer.println("User has existing TGT");
      }
   }

   // ----- Do we have a ticket, if not do user auth
   if (st == null && tgt == null)
   {
      Tracer.println("User has no current TGT. Doing authentication");

      if (_loginUI == null)
         throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_CALLBACK);

      if (!_loginUI.doUserLogin(host))
         throw new ClientLoginDeniedException(ClientLoginDeniedException.UI_FAILED);

      account = _loginUI.getUserAccount(host);
      if (account == null || account.length() == 0)
         throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_ACCOUNT);
      _account = account;

      String password = _loginUI.getUserPassword(host, account);
      if (password == null || password.length() == 0)
         throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_PASSWORD);

      // ----- Get the TGT
      tgt = _getTgt(host, account, password);
      if (tgt == null)
         throw new ClientLoginDeniedException(ClientLoginDeniedException.NOT_AUTHENTICATED,
            "The user with account: " + account + " could not be authenticated on host: " +
            host);
   }


   // ----- Do we have a valid ST at this point, else ask for one
   if (st == null)
   {
      Tracer.println("Requesting service ticket");
      st = _getServiceTicket(host, service, tgt);
      if (st == null)
         throw new ClientLoginDeniedException(ClientLoginDeniedException.INTERNAL_ERROR,
            "The user with account: " + account + " could not obtain a service ticket for host: " +
            host + " service: " + service);

      Tracer.println("A service ticket has been obtained for account: " + account +
         " on host: " + host + " service: " + service);
   }

   // ----- Login to the service, and store the session ID
   XNode est = st.getEncServiceTicketNode();

   XNode srvloginrequest = new XNode("svcloginrequest");
   srvloginrequest.addChild(est);

   XNode sresp = null;
   try { sresp = _sendServiceRequest(realm, srvloginrequest); }
   catch (IOException ex)
      { throw new ClientLoginDeniedException(ClientLoginDeniedException.INTERNAL_ERROR, "Service exception: " + ex.toString()); }

   int code = sresp.getIntAttrib("code", 500);
   String description = sresp.getAttrib("description");

   if (code == 500)
      description = "Internal server error";

   if (code != 0)
      throw new ClientLoginDeniedException(ClientLoginDeniedException.NOT_AUTHENTICATED,
         "Service login refused - Code: " + code + ", " + description);

   Tracer.println("Service login OK");

   XNode esestoken = sresp.findElement("esestoken");
   if (esestoken == null)
      throw new ClientLoginDeniedException(ClientLoginDeniedException.NO_SESS_TOKEN);

   String sessionToken = esestoken.toString();
   Tracer.println("Client has session token: " + sessionToken);

   return(sessionToken);
}


/**
* Requests a service from the host. If we do not already have a ticket, request one
* and obtain the session ID. The session ID must
* then be used by the service to make requests to the service.
* Authentication, service request or connection failures throw
* ClientLoginDeniedException.
*/
public String loginToService(String host, String service)
   throws ClientLoginDeniedException
{ return(_loginToService(host, service, _account)); }


/**
* Initiates an authentication for the given account.
* Returns NULL for auth request failures
*/
private TicketGrantingTicket _getTgt(String host, String account, String password)
{
   // ----- Build the auth request
   XNode root = new XNode("authrequest");
   root.addAttrib("account", account);

   String realm = host;

   XNode response = null;

   // ----- Get a tgt
   try
   {
      Tracer.println("Requesting TGT");
      response = _sendTicketRequest(realm, root);
   }
   catch (IOException ex)
   {
      System.err.println(ex);
      return(null);
   }

   // ----- Derive the decryption key
   EncryptionKey ukey = null;
   try { ukey = _lep.passwordToKey(password); }
   catch (BadEncryptionKeyException ex) { System.err.println(ex); return(null); }

   XNode authresponse = TicketProtocol.decryptXmlBlock(response, "eauthresponse", ukey, "authresponse");

   // ----- Get the TGT and extract it
   TicketGrantingTicket tgtkt = TicketProtocol.extractTicketGrantingTicket(authresponse);
   if (tgtkt == null)
      return(null);
   if (tgtkt.clientName().compareToIgnoreCase(account) != 0)
   {
      System.err.println("Account: " + account + " NOT AUTHENTICATED");
      return(null);
   }

   Tracer.println("Client has: " + authresponse);

   _tgtCache.addTicket(tgtkt, "");

   Tracer.println("Returning new TGT. Expires in " + (tgtkt.timeToExpire() / 1000) + " seconds");

   return(tgtkt);
}


/**
* Returns the response node (after extracting it from the <xmlp> block)
*/
private XNode _sendTicketRequest(String realm, XNode request)
   throws IOException
{
   if (_loginTransport == null)
      throw new IOException("null server interface");

   String response = _loginTransport.sendTicketRequest(realm, request.toString());
   if (response == null)
      throw new IOException("null response from server");

   // ----- Extract the body
   Xmlp xmlp = new Xmlp();
   if (!xmlp.parse(response))
      throw new IOException("bad response from server");

   XNode root = xmlp.getRoot();
   if (root == null)
      throw new IOException("empty response from server");

   return(root);
}


private XNode _sendServiceRequest(String realm, XNode request)
   throws IOException
{
   if (_loginTransport == null)
      throw new IOException("null server interface");

   String response = _loginTransport.sendServiceRequest(realm, request.toString());
   if (response == null)
      throw new IOException("null response from server");

   // ----- Extract the body
   Xmlp xmlp = new Xmlp();
   if (!xmlp.parse(response))
      throw new IOException("bad response from server");

   XNode root = xmlp.getRoot();
   if (root == null)
      throw new IOException("empty response from server");

   return(root);
}



/**
* Initiates a request for access to a service
*/
private EncryptedServiceTicket _getServiceTicket(String host, String service, TicketGrantingTicket tgt)
{
   // ----- Build the service request info block
   XNode srvreqinfo = new XNode("srvreqinfo");
   XNode svc = srvreqinfo.createChild("service");
   svc.addAttrib("name", service);

   XNode cl = srvreqinfo.createChild("client");
   cl.addAttrib("name", SecurityConfiguration.localMachineName());
   cl.addAttrib("ip", SecurityConfiguration.localMachineAddress());

   XNode t = srvreqinfo.createChild("timestamp");
   t.addAttrib("time", System.currentTimeMillis());


   // ----- Encrypt the service request info block
   String realm = host;
   EncryptionKey ksession = tgt.sessionKey();

   String ereqinfo = null;
   try { ereqinfo = _lep.encrypt(ksession, srvreqinfo.toString()); }
   catch (EncryptionException ex) { System.err.println(ex); return(null); }


   XNode esrvreqinfo = new XNode("esrvreqinfo");
   esrvreqinfo.setContent(ereqinfo);

   XNode srvrequest = new XNode("svcrequest");
   srvrequest.addChild(esrvreqinfo);
   srvrequest.addChild(tgt.getEncAuthTicketNode());

   // ----- Send the service request
   XNode response = null;
   try
   {
      Tracer.println("Requesting Service ticket");
      response = _sendTicketRequest(realm, srvrequest);
      Tracer.println("Enc service ticket response: " + response.toString());
   }
   catch (IOException ex) { System.err.println(ex); return(null); }


   // ----- Decrypt the encrypted service ticket block
   XNode svcresponse = TicketProtocol.decryptXmlBlock(response, "eclientsrvticket", ksession, "clientsrvticket");

   Tracer.println("Decoded response: " + svcresponse.toString());

   // ----- Extract the service ticket
   EncryptedServiceTicket estkt = TicketProtocol.extractEncryptedServiceTicket(svcresponse);

   _stCache.addTicket(estkt, service);

   Tracer.println("Returning new service ticket. Expires in " + (estkt.timeToExpire() / 1000) + " seconds");

   return(estkt);
}

}
