package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;

/**
* The client's side of a service ticket: encrypted, so that only the service can open it.
*/
public class EncryptedServiceTicket extends Ticket
{
   private final String _encServiceTicket;

   EncryptedServiceTicket(String realm, String account, long expires, String encServiceTicket)
   {
      super(realm, account, expires);
      _encServiceTicket = encServiceTicket;
   }

   /** The encrypted service ticket, as the node that a service login request carries. */
   public XNode getEncServiceTicketNode()
   {
      XNode node = new XNode(TicketProtocol.ENC_SERVICE_TICKET);
      node.setContent(_encServiceTicket);
      return node;
   }
}
