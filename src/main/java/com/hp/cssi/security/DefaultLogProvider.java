/*
 * Appends each event, in the static format, to the file named for the event's day, under a lock
 * shared by all instances so that concurrent writers do not interleave. The first event of a new
 * day triggers a sweep that deletes old log files by their modification time. A write failure goes
 * to standard error and the event is lost; the caller never sees an exception.
 */
package com.hp.cssi.security;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Writes security events to one log file a day in SecurityConfiguration.logDir(), in the format set
* by setFormat (from security.cfg), and drops the log files older than
* SecurityConfiguration.logRetention() days.
*/
public class DefaultLogProvider implements LogProvider
{
   public static final int BLOCK = 1;
   public static final int LINE  = 2;
   public static final int CSV   = 3;

   private static final String _prefix = "security-";
   private static final String _suffix = ".log";
   private static final Object _lock = new Object();

   private static int _format = LINE;
   /**
    * Day of the last purge, so the directory is swept at most once for each distinct event day in
    * this process.
    */
   private static String _purgedDay = null;

   public static void setFormat(int format)
   { _format = format; }

   public void log(SecurityEvent event)
   {
      String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(event.time()));
      String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(event.time()));

      synchronized (_lock)
      {
         File dir = new File(SecurityConfiguration.logDir());
         dir.mkdirs();
         // Compares against the event's day, while _purge measures age from the current clock.
         if (!day.equals(_purgedDay))
         {
            _purge(dir);
            _purgedDay = day;
         }

         try (FileWriter fw = new FileWriter(new File(dir, _prefix + day + _suffix), true))
         {
            fw.write(_format(event, time));
         }
         catch (IOException ex)
         {
            System.err.println("Security log could not be written: " + ex);
         }
      }
   }

   private static String _format(SecurityEvent event, String time)
   {
      String nl = System.lineSeparator();
      switch (_format)
      {
         case BLOCK:
            return "Time:     " + time + nl
                 + "Severity: " + event.severity() + nl
                 + "Category: " + event.category() + nl
                 + "Source:   " + event.source() + nl
                 + "Account:  " + event.account() + nl
                 + "Message:  " + event.message() + nl + nl;
         case CSV:
            // Every field is quoted and inner quotes are doubled, so commas and line breaks inside
            // a message stay in one cell.
            return _csv(time) + "," + _csv(event.severity()) + "," + _csv(event.category()) + ","
                 + _csv(event.source()) + "," + _csv(event.account()) + "," + _csv(event.message()) + nl;
         // LINE and any unrecognized format value both use the single-line layout.
         default:
            return time + " " + event.severity() + " [" + event.category() + "] " + event.source()
                 + " account=" + event.account() + " " + event.message() + nl;
      }
   }

   private static String _csv(String field)
   { return "\"" + field.replace("\"", "\"\"") + "\""; }

   private static void _purge(File dir)
   {
      // Retention days times milliseconds per day, computed as a long so that large retentions do
      // not overflow int; only files named security-*.log older than this are deleted.
      long oldest = System.currentTimeMillis() - SecurityConfiguration.logRetention() * 86400000L;
      File[] logs = dir.listFiles();
      if (logs == null)
         return;
      for (int i = 0; i < logs.length; i++)
      {
         String name = logs[i].getName();
         if (name.startsWith(_prefix) && name.endsWith(_suffix) && logs[i].lastModified() < oldest)
            logs[i].delete();
      }
   }
}
