/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had. A
 * plain replacement that loads the components a profile names and lets clients reach them over RMI;
 * only the members that the project calls.
 */
package com.hp.jcore.framework;

import java.rmi.Remote;

/** A component that the server framework starts and whose remote interface it hands to clients. */
public abstract class ServerComponent
{
   protected ComponentInfo info;
   protected ComponentMgr mgr;

   public void initialize(ComponentInfo info, ComponentMgr mgr)
   {
      this.info = info;
      this.mgr = mgr;
   }

   public abstract String getName();

   public abstract Remote getServerInterface();

   public abstract void shutdown();
}
