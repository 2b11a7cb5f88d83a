/*
 * Signals a refused client login with a numeric reason code from 1 to 10 and optional detail text;
 * toString turns the code into a fixed English message and appends the detail after a dash.
 */
package com.hp.cssi.security.client;

import java.io.Serializable;

public class ClientLoginDeniedException extends Exception implements Serializable
{
   static final long serialVersionUID = -5401374138332565892L;

   public static final int INTERNAL_ERROR       = 1;
   public static final int NO_REALM             = 2;
   public static final int NO_CALLBACK          = 3;
   public static final int UI_FAILED            = 4;
   public static final int NO_ACCOUNT           = 5;
   public static final int NO_PASSWORD          = 6;
   public static final int NOT_AUTHENTICATED    = 7;
   public static final int NO_SESS_TOKEN        = 8;
   public static final int SRV_CONNECT_FAILED   = 9;
   public static final int NO_SRV_IFACE         = 10;

   private int    _err = INTERNAL_ERROR;
   private String _info = null;

   public ClientLoginDeniedException(int err)
      { _err = err; }

   public ClientLoginDeniedException(int err, String info)
      { _err = err; _info = info; }

   /**
    * Returns the reason code as an int; this is a separate method from Throwable.getCause() and
    * does not override it.
    */
   public int cause() { return(_err); }

   public String toString()
   {
      // Example: new ClientLoginDeniedException(7, "x") yields "Client login denied: 7. The user
      // could not be authenticated - x".
      String s = "Client login denied: " + _err + ". ";
      switch (_err)
      {
         case INTERNAL_ERROR:
            s += "Internal error";
            break;

         case NO_REALM :
            s += "No realm defined";
            break;

         case NO_CALLBACK:
            s += "No callback interface provided";
            break;

         case UI_FAILED:
            s += "The user interface failed to get the user's credentials";
            break;

         case NO_ACCOUNT:
            s += "No user account supplied";
            break;

         case NO_PASSWORD:
            s += "No password supplied";
            break;

         case NOT_AUTHENTICATED:
            s += "The user could not be authenticated";
            break;

         case NO_SESS_TOKEN:
            s += "No session token was received from the server";
            break;

         case SRV_CONNECT_FAILED:
            s += "Failed to connect to server";
            break;

         case NO_SRV_IFACE:
            s += "Server did not provide the requested interface";
            break;

         // Codes outside 1 to 10 get the same text as INTERNAL_ERROR, while the numeric code still
         // shows in the prefix.
         default:
            s += "Internal error";
            break;
      }

      // Detail is appended only when the two-argument constructor supplied non-null text.
      if (_info != null)
         s += " - " + _info;

      return(s);
   }

}
