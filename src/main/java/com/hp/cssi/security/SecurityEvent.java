/*
 * Holds a fixed log entry whose timestamp is taken when the object is created, and gives its
 * fields as strings to the log writers.
 */
package com.hp.cssi.security;

import java.io.Serializable;

/**
* An event for the security log: when, how severe, of what category, from which source, about
* which account (may be null) and what happened.
*/
public class SecurityEvent implements Serializable
{
   public static final int INFORMATION = 1;
   public static final int AUDIT       = 2;
   public static final int WARNING     = 3;

   /**
    * Creation time, not the time the event is written, decides which day's log file receives it.
    */
   private final long   _time = System.currentTimeMillis();
   private final int    _severity;
   private final String _category;
   private final String _source;
   private final String _account;
   private final String _message;

   public SecurityEvent(int severity, String category, String source, String account, String message)
   {
      _severity = severity;
      _category = category;
      _source = source;
      _account = account;
      _message = message;
   }

   public long time()
   { return _time; }

   public String severity()
   {
      switch (_severity)
      {
         case INFORMATION: return "INFORMATION";
         case AUDIT:       return "AUDIT";
         case WARNING:     return "WARNING";
         // An unrecognized level still prints, as EVENT followed by its number.
         default:          return "EVENT " + _severity;
      }
   }

   public String category()
   { return _category; }

   public String source()
   { return _source; }

   /**
    * Null becomes empty text, so formatters never print null.
    */
   public String account()
   { return _account == null ? "" : _account; }

   public String message()
   { return _message; }
}
