/*
 * Declares the remote calls a client makes on the security server: the realm name, an echo, ticket
 * requests passed as strings, and logon with a password for a session token. With that token the
 * client gets the administration interface or changes its password.
 */
package com.hp.cssi.security.server;

import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.client.ClientLoginDeniedException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote security service that SecurityServerImpl implements: tickets, logon, the
 * administration interface and password changes.
 */
public interface SecurityServerInterface extends Remote {

    public String realm() throws RemoteException;

    public String echo(String msg) throws RemoteException;

    public String requestTicket(String request) throws RemoteException;

    public SessionToken login(String user, String password) throws RemoteException, ClientLoginDeniedException;

    public SecurityAdministrationInterface getAdminInterface(SessionToken token) throws RemoteException, SecurityException;

    public void changePassword(SessionToken token, String oldPassword, String newPassword) throws RemoteException, SecurityException;
}
