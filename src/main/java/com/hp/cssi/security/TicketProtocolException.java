/*
 * Carries a ticket protocol error code with a readable message, built from the code's entry in a
 * fixed table plus optional detail; errno gives the code back for the reply to the client.
 */
package com.hp.cssi.security;

/**
* A failure of the ticket protocol, with the code that the response to the client carries.
*/
public class TicketProtocolException extends SecurityException
{
   private static final String[] _descriptions = {
      "Internal error",
      "Internal error",
      "The request is not well-formed XML",
      "The request is empty",
      "Unknown request",
      "No account is named in the request",
      "Unknown account",
      "An encryption key could not be made",
      "Encryption failed",
      "The ticket does not decrypt",
      "The authentication ticket has expired",
      "The ticket is from another realm",
      "Bad service request",
      "The service request does not decrypt",
      "The service ticket does not decrypt",
      "The service login failed",
   };

   private final int _errno;

   public TicketProtocolException(int errno)
   { this(errno, null); }

   public TicketProtocolException(int errno, String info)
   {
      // The message comes from a static helper because the superclass constructor must run before
      // any field is set.
      super(_describe(errno, info));
      _errno = errno;
   }

   public int errno()
   { return _errno; }

   public String toString()
   { return "Ticket protocol error " + _errno + ": " + getMessage(); }

   private static String _describe(int errno, String info)
   {
      // Codes outside the table, such as -1 or 16, read as "Unknown error"; with info "x" the
      // message becomes "Unknown error: x".
      String text = (errno >= 0 && errno < _descriptions.length) ? _descriptions[errno] : "Unknown error";
      return info == null ? text : text + ": " + info;
   }
}
