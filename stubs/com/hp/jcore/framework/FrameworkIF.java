/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had. A
 * plain replacement that loads the components a profile names and lets clients reach them over RMI;
 * only the members that the project calls.
 */
package com.hp.jcore.framework;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/** The remote interface of a server framework, bound under its service name. */
public interface FrameworkIF extends Remote
{
   /** The registry port of the stand-in, on every host. */
   public static final int REGISTRY_PORT = 5510;

   /** The names of the components that offer an interface. */
   public List<String> listServerInterfaces() throws RemoteException;

   /** The remote interface of the named component, or null. */
   public Remote getServerInterface(String componentName) throws RemoteException;
}
