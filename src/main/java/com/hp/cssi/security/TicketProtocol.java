package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

/**
* The messages of the ticket protocol. A ticket travels as an element whose content is the ticket's
* XML, encrypted with the key of whoever must open it. Extractors give null where the node is
* missing or does not decrypt.
*/
public class TicketProtocol
{
   static final String ENC_AUTH_TICKET = "eauthticket";
   static final String ENC_SERVICE_TICKET = "esvcticket";
   static final String ENC_SESSION_TOKEN = "esestoken";

   private static final EncryptionProvider _lep = new LocalEncryptionProvider();

   public static XNode makeEncryptedAuthenticationTicket(AuthenticationTicket ticket, EncryptionKey key)
   { return _encrypt(ENC_AUTH_TICKET, _export("authticket", ticket, ticket.sessionKey()), key); }

   public static AuthenticationTicket extractEncryptedAuthenticationTicket(XNode request, EncryptionKey key)
   {
      XNode t = decryptXmlBlock(request, ENC_AUTH_TICKET, key, "authticket");
      EncryptionKey sessionKey = _key(t);
      if (sessionKey == null)
         return null;
      return new AuthenticationTicket(t.getAttrib("realm"), t.getAttrib("account"), _expires(t), sessionKey);
   }

   public static XNode makeEncryptedServiceTicket(ServiceTicket ticket, EncryptionKey key)
   { return _encrypt(ENC_SERVICE_TICKET, _export("svcticket", ticket, ticket.sessionKey()), key); }

   public static ServiceTicket extractEncryptedServiceTicket(XNode request, EncryptionKey key)
   {
      XNode t = decryptXmlBlock(request, ENC_SERVICE_TICKET, key, "svcticket");
      EncryptionKey sessionKey = _key(t);
      if (sessionKey == null)
         return null;
      return new ServiceTicket(t.getAttrib("realm"), t.getAttrib("account"), _expires(t), sessionKey);
   }

   /** Reads the client's ticket-granting ticket from a decrypted authresponse. */
   public static TicketGrantingTicket extractTicketGrantingTicket(XNode authresponse)
   {
      EncryptionKey sessionKey = _key(authresponse);
      if (sessionKey == null || authresponse.findElement(ENC_AUTH_TICKET) == null)
         return null;
      return new TicketGrantingTicket(authresponse.getAttrib("realm"), authresponse.getAttrib("account"),
         _expires(authresponse), authresponse.findElement(ENC_AUTH_TICKET).getContent(), sessionKey);
   }

   /** Reads the client's encrypted service ticket from a decrypted clientsrvticket. */
   public static EncryptedServiceTicket extractEncryptedServiceTicket(XNode clientsrvticket)
   {
      if (clientsrvticket == null || clientsrvticket.findElement(ENC_SERVICE_TICKET) == null)
         return null;
      return new EncryptedServiceTicket(clientsrvticket.getAttrib("realm"), clientsrvticket.getAttrib("account"),
         _expires(clientsrvticket), clientsrvticket.findElement(ENC_SERVICE_TICKET).getContent());
   }

   /**
   * Decrypts the content of the child blockName of response with the key and parses it; gives its
   * root when that is named rootName, null otherwise.
   */
   public static XNode decryptXmlBlock(XNode response, String blockName, EncryptionKey key, String rootName)
   {
      XNode block = response == null ? null : response.findElement(blockName);
      if (block == null)
         return null;
      Xmlp xmlp = new Xmlp();
      try
      {
         if (!xmlp.parse(_lep.decrypt(key, block.getContent())))
            return null;
      }
      catch (EncryptionException ex)
      {
         return null;
      }
      XNode root = xmlp.getRoot();
      return root.getName().equals(rootName) ? root : null;
   }

   public static XNode makeEncryptedSessionToken(SessionToken token, EncryptionKey key)
   {
      XNode t = new XNode("sestoken");
      t.addAttrib("realm", token.realm());
      t.addAttrib("account", token.account());
      t.addAttrib("expires", token.expires());
      t.setContent(token.encAccessToken());
      return _encrypt(ENC_SESSION_TOKEN, t, key);
   }

   /** Reads a session token from the text of the esestoken element that the client was given. */
   public static SessionToken extractEncryptedSessionToken(String esestokenText, EncryptionKey key)
      throws TicketProtocolException
   {
      Xmlp xmlp = new Xmlp();
      if (!xmlp.parse(esestokenText))
         throw new TicketProtocolException(2, "session token");
      XNode holder = new XNode("holder");
      holder.addChild(xmlp.getRoot());
      XNode t = decryptXmlBlock(holder, ENC_SESSION_TOKEN, key, "sestoken");
      if (t == null)
         throw new TicketProtocolException(9, "session token");
      return new SessionToken(t.getAttrib("realm"), t.getAttrib("account"), _expires(t), t.getContent());
   }

   private static XNode _export(String name, Ticket ticket, EncryptionKey sessionKey)
   {
      XNode t = new XNode(name);
      t.addAttrib("realm", ticket.realm());
      t.addAttrib("account", ticket.clientName());
      t.addAttrib("expires", ticket.expires());
      t.createChild("key").setContent(Hex.toHexString(sessionKey.toByteArray()));
      return t;
   }

   private static XNode _encrypt(String name, XNode content, EncryptionKey key)
   {
      XNode node = new XNode(name);
      try
         { node.setContent(_lep.encrypt(key, content.toString())); }
      catch (EncryptionException ex)
         { throw new RuntimeException("encryption failure: " + ex.getMessage()); }
      return node;
   }

   /** The session key held in the key child of a node, or null. */
   private static EncryptionKey _key(XNode node)
   {
      XNode key = node == null ? null : node.findElement("key");
      if (key == null)
         return null;
      try
         { return new EncryptionKey(Hex.fromHexString(key.getContent())); }
      catch (NumberFormatException ex)
         { return null; }
   }

   private static long _expires(XNode node)
   {
      try
         { return Long.parseLong(node.getAttrib("expires")); }
      catch (NumberFormatException ex)
         { return 0; }
   }
}
