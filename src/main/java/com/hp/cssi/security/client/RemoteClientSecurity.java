package com.hp.cssi.security.client;

import com.hp.cssi.security.SecurityException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
  * RemoteClientSecurity provides an interface by which a client can
  * log into a host machine. The host is on the hostside of a
  * communications mechanism (such as RMI, CORBA etc.).  The caller
  * of the various methods must therefore deal with the communications
  * failures that can result in an attempt to call any of the methods of
  * the functional interface.
*/

public interface RemoteClientSecurity extends Remote{

	/**
	 * The only implementation shown returns its argument unchanged, which makes this a round-trip
	 * connection check.
	 */
	public String echo(String arg)throws RemoteException;

	/**
		* Used internally to send a ticket request to the host. A ticket request
		* is a request for either an ST or TGT.  This function is used by the local
		* security server to send ticket requests from the client to the host.
	*/
	public String sendTicketRequest(String realm, String request)throws RemoteException;
	/**
		* Used internally to send a service login request.  This is a request to perform
		* an automated login to a service and is a more advanced variant of the user
		* login which actually requires the user to login manually.
	*/
	public String sendServiceRequest(String realm, String request)throws RemoteException;

	/**
		* For the authenticated user, a list of user accounts of which this
		* caller is aware is returned.  Note that the list is not necessarily
		* exhaustive as the user may not be able to see all of the accounts
		* known to a host.
	*/
	public String[] getUsers(String token)throws RemoteException, SecurityException;

	/**
		* For the authenticated user, a list of groups of which this
		* caller is aware is returned.  Note that the list is not necessarily
		* exhaustive as the user may not be able to see all of the groups
		* known to a host.
	*/
	public String[] getGroups(String token)throws RemoteException, SecurityException;

}//RemoteClientSecurity
