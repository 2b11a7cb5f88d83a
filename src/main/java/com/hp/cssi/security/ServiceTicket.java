package com.hp.cssi.security;

/**
* The ticket that lets a client log on to a service, with the session key of that service.
*/
public class ServiceTicket extends Ticket
{
   private final EncryptionKey _sessionKey;

   public ServiceTicket(String realm, String clientName, long expires, EncryptionKey sessionKey)
   {
      super(realm, clientName, expires);
      _sessionKey = sessionKey;
   }

   public EncryptionKey sessionKey()
   { return _sessionKey; }
}
