/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had.
 * Only the members that the project calls.
 */
package com.hp.jcore.framework;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/** Exports remote objects of the framework's components; here, plain RMI exports. */
public class JCoreUnicastRemoteObject
{
   public static Remote exportObject(Remote obj, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf)
      throws RemoteException
   { return UnicastRemoteObject.exportObject(obj, port, csf, ssf); }
}
