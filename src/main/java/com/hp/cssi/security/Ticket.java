package com.hp.cssi.security;

import java.io.Serializable;

/**
* A ticket of the ticket protocol: issued in a realm to a client, valid until it expires.
*/
public class Ticket implements Serializable
{
   private final String _realm;
   private final String _clientName;
   private final long _expires;

   protected Ticket(String realm, String clientName, long expires)
   {
      _realm = realm;
      _clientName = clientName;
      _expires = expires;
   }

   public String realm()
   { return _realm; }

   public String clientName()
   { return _clientName; }

   /** The time of expiry, in milliseconds since the epoch. */
   public long expires()
   { return _expires; }

   /** Milliseconds left before the ticket expires; 0 once it has expired. */
   public long timeToExpire()
   { return Math.max(0, _expires - System.currentTimeMillis()); }
}
