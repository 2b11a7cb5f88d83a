package com.hp.cssi.security.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
* This interface exposes the Remote entry point to an application
* server. The method returns an instance of the ClientSecurityProxy
* class which handles authentication requests to the security service
*/
public interface ClientSecurityProvider extends Remote
{

/**
* Returns an instance of the remote ClientSecurityProxy interface
*/
public ClientSecurityProxy getClientSecurityProxy()
   throws RemoteException;

}
