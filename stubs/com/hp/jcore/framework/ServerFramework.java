/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had. A
 * plain replacement that loads the components a profile names and lets clients reach them over RMI;
 * only the members that the project calls.
 */
package com.hp.jcore.framework;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the components that the profile names (COMPONENTS, separated by commas) and publishes its
 * FrameworkIF under the profile's SERVICE_NAME in the registry on REGISTRY_PORT, creating that
 * registry unless a component already did: one JVM can hold one RMI registry.
 */
public class ServerFramework
{
   private final Map<String, ServerComponent> _components = new LinkedHashMap<>();

   public ServerFramework(ServiceDescriptor profile, boolean console) throws Exception
   {
      ComponentMgr mgr = new ComponentMgr();
      for (String className : profile.getStringValue("COMPONENTS").split(","))
      {
         if (className.trim().length() == 0)
            continue;
         ServerComponent component = (ServerComponent)Class.forName(className.trim()).getDeclaredConstructor().newInstance();
         component.initialize(new ComponentInfo(), mgr);
         _components.put(component.getName(), component);
      }

      Registry registry;
      try
         { registry = LocateRegistry.createRegistry(FrameworkIF.REGISTRY_PORT); }
      catch (ExportException ex)
         { registry = LocateRegistry.getRegistry(FrameworkIF.REGISTRY_PORT); }
      registry.rebind(profile.getStringValue("SERVICE_NAME"), UnicastRemoteObject.exportObject(new Framework(), 0));
   }

   private class Framework implements FrameworkIF
   {
      public List<String> listServerInterfaces()
      { return new ArrayList<>(_components.keySet()); }

      public Remote getServerInterface(String componentName)
      {
         ServerComponent component = _components.get(componentName);
         return component == null ? null : component.getServerInterface();
      }
   }
}
