/*
 * Console test harness that logs a client on to a remote host through the client framework and
 * exercises the security server interface there. main picks the host and hands it to test. test
 * runs its steps in a fixed order: build the service descriptor, wait for logon, list the server's
 * interfaces, look up the security server by name, then call realm and echo. Any stage that fails
 * prints to standard error and returns early, and once logon has succeeded every exit path shuts
 * the framework down. Progress messages go through Tracer.
 */
package com.hp.cssi.security.client.jcore;

import com.hp.cssi.security.Tracer;
import com.hp.cssi.security.server.SecurityServerInterface;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ClientFrameworkMonitor;
import com.hp.jcore.framework.FrameworkIF;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.util.ProfileDictionary;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.RemoteException;

/**
 * A main routine for testing a client with a jcore server
 */
public class JcoreClient {

    public JcoreClient() {
    }

    /**
     * The host comes from the first argument if one is given, otherwise from one line read from
     * standard input; a failure while reading ends the program without connecting.
     */
    public static void main(String[] args) {
        JcoreClient client = new JcoreClient();
        String host = "localhost";
        // Only args[0] is read; any further arguments are ignored.
        if (args.length > 0)
            host = args[0];
        else {
            System.out.print("Host: ");
            InputStreamReader isr = new InputStreamReader(System.in);
            BufferedReader br = new BufferedReader(isr);
            try {
                host = br.readLine();
            } catch (Exception e) {
                return;
            }
        }
        client.test(host);
    }

    public void test(String host) {
        Tracer.println("JCore client connecting to: " + host);

        // No entries are added to this dictionary before it is handed to the ClientFramework
        // constructor.
        ProfileDictionary config = new ProfileDictionary();
        // Target the service on the specified host
        ServiceDescriptor target = new ServiceDescriptor();
        // Both the host and the service name are set on the descriptor before it is passed to the
        // framework, which uses it to pick the server to log on to.
        target.setStringValue("SERVER_HOST",  host);
        target.setStringValue("SERVICE_NAME", "HP SAN Manager HostAgent");
        // Ignore status messages
        ClientFrameworkMonitor monitor = null;
        // Look for a server
        ClientFramework clientFramework = new ClientFramework(config, target, monitor);
        // Wait a little while for logon to complete
        int result = clientFramework.waitForLogon();
        // Any non-zero result from waitForLogon counts as failure, and nothing else is attempted.
        if (result != 0) {
            System.err.println("Unable to login to server: " + target.toString());
            return;
        }
        Tracer.println("Client is connected to server: " + target.toString());
        // Get the Framework interface on that server
        FrameworkIF fif = clientFramework.getServerFrameworkIF();
        // List the available services
        Tracer.print("Services: ");
        // A RemoteException here is swallowed, so the listing is informational only and the
        // "Services: " prefix is left printed with nothing after it.
        try {
            Tracer.println(fif.listServerInterfaces());
        } catch (RemoteException ex2) {}

        // Interface to SecurityServer
        SecurityServerInterface ssi = null;
        // Specify target service name
        String serviceName = "CSSI_Security_Server";
        // Get interface to SecurityServer
        try {
            // The lookup is by the fixed service name, and the result is cast; an object of
            // another type raises ClassCastException, which the Throwable branch below catches.
            ssi = (SecurityServerInterface) fif.getServerInterface(serviceName);
        } catch (ThreadDeath td) {
            System.err.println(td);
            clientFramework.shutdown();
            return;
        } catch (Throwable ex) {
            System.err.println(ex);
            clientFramework.shutdown();
            return;
        }
        // Was an interface obtained?
        if (ssi == null) {
            // A null return is handled apart from an exception, but it also shuts the framework
            // down before returning.
            System.err.println("Client failed to get interface");
            clientFramework.shutdown();
            return;
        }
        Tracer.println("Client has interface");
        // Test the interface to the SecurityServer
        Tracer.println("Client is calling interface");
        // realm and echo are both remote calls, and a RemoteException from either one ends the
        // test.
        try {
            String realm = ssi.realm();
            Tracer.println("Remote server realm: " + realm);
            String testMsg = "Llamas make great movie directors";
            String response = ssi.echo(testMsg);
            // compareTo is zero only for identical strings, so any difference in the echoed text,
            // even one trailing space, is reported as a bad response.
            if (response.compareTo(testMsg) != 0) {
                System.err.println("Bad response. Sent: " + testMsg + " Received: " + response);
                clientFramework.shutdown();
                return;
            }
            Tracer.println("Good response from server");
        } catch (RemoteException ex1) {
            System.err.println(ex1);
            clientFramework.shutdown();
            return;
        }
        // Shut down the client
        Tracer.println("Client is shutting down");
        clientFramework.shutdown();
        Tracer.println("Client ended");
    }
} // JcoreClient
