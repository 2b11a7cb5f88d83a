/*
 * Caches tickets under an account@realm key, with an optional -extrakey suffix. Both public
 * methods are synchronized and first purge tickets whose timeToExpire() is zero, so an expired
 * ticket is never returned.
 */
package com.hp.cssi.security;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class TicketCache implements Serializable
{
   private HashMap _cache = new HashMap(10);

private void _flush()
{
   Iterator it = _cache.keySet().iterator();
   while (it.hasNext())
   {
      String key = (String)it.next();
      Ticket ticket = (Ticket)_cache.get(key);

      // Only an exact zero counts as expired; removal goes through the iterator so the key set is
      // not modified under it.
      if (ticket.timeToExpire() == 0)
      {
         Tracer.println("The ticket: " + key + " has expired");
         it.remove();
      }
   }
}


public synchronized Ticket getTicket(String realm, String account, String extrakey)
{
   _flush();

   String key = _makeKey(realm, account, extrakey);
   if (!_cache.containsKey(key))
   {
      Tracer.println("No ticket for : " + key + " is in the cache");
      return(null);
   }

   Tracer.println("Returning ticket for : " + key + " from the cache");

   return((Ticket)_cache.get(key));
}


public synchronized void addTicket(Ticket ticket, String extrakey)
{
   _flush();

   String key = _makeKey(ticket.realm(), ticket.clientName(), extrakey);
   Tracer.println("Adding ticket for : " + key + " to the cache");

   _cache.put(key, ticket);
}


private String _makeKey(String realm, String account, String extrakey)
{
   // Example: realm HOSTA, account bob, extrakey svc gives bob@HOSTA-svc; a null or empty extrakey
   // gives bob@HOSTA.
   String key = account + "@" + realm;
   if (extrakey != null && extrakey.length() != 0)
      key += "-" + extrakey;

   return(key);
}

}
