package com.hp.cssi.security;

/**
* The ticket that the ticket-granting service gives an authenticated account: it carries the session
* key that the account's later service requests are encrypted with.
*/
public class AuthenticationTicket extends Ticket
{
   private final EncryptionKey _sessionKey;

   public AuthenticationTicket(String realm, String account, long expires, EncryptionKey sessionKey)
   {
      super(realm, account, expires);
      _sessionKey = sessionKey;
   }

   public EncryptionKey sessionKey()
   { return _sessionKey; }
}
