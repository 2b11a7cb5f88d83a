package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;

/**
* The client's side of an authentication: the encrypted authentication ticket, which only the
* ticket-granting service can open, and the session key that came with it.
*/
public class TicketGrantingTicket extends Ticket
{
   private final String _encAuthTicket;
   private final EncryptionKey _sessionKey;

   TicketGrantingTicket(String realm, String account, long expires, String encAuthTicket, EncryptionKey sessionKey)
   {
      super(realm, account, expires);
      _encAuthTicket = encAuthTicket;
      _sessionKey = sessionKey;
   }

   public EncryptionKey sessionKey()
   { return _sessionKey; }

   /** The encrypted authentication ticket, as the node that a service request carries. */
   public XNode getEncAuthTicketNode()
   {
      XNode node = new XNode(TicketProtocol.ENC_AUTH_TICKET);
      node.setContent(_encAuthTicket);
      return node;
   }
}
