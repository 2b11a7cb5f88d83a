/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had. A
 * plain replacement that loads the components a profile names and lets clients reach them over RMI;
 * only the members that the project calls.
 */
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

import java.rmi.registry.LocateRegistry;

/** Connects a client to the framework that serves SERVICE_NAME on SERVER_HOST. */
public class ClientFramework
{
   private static final int LOGON_TRIES = 4;
   private static final long LOGON_WAIT_MS = 500;

   private final ServiceDescriptor _target;
   private FrameworkIF _framework = null;

   public ClientFramework(ProfileDictionary config, ServiceDescriptor target, ClientFrameworkMonitor monitor)
   { _target = target; }

   /** Waits a little while for the connection; 0 once connected, 1 when no framework answers. */
   public int waitForLogon()
   {
      for (int i = 0; i < LOGON_TRIES; i++)
      {
         try
         {
            _framework = (FrameworkIF)LocateRegistry.getRegistry(_target.getStringValue("SERVER_HOST"), FrameworkIF.REGISTRY_PORT)
               .lookup(_target.getStringValue("SERVICE_NAME"));
            return 0;
         }
         catch (Exception ex)
         {
            try { Thread.sleep(LOGON_WAIT_MS); } catch (InterruptedException ie) { return 1; }
         }
      }
      return 1;
   }

   public FrameworkIF getServerFrameworkIF()
   { return _framework; }

   public void shutdown()
   { _framework = null; }
}
