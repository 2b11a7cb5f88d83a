/*
 * Hosts the security server as a framework component. initialize creates a new triple-DES key,
 * builds a SecurityServerImpl around it, binds that object in an RMI registry it creates itself,
 * and exports it with socket factories made from the same key. getServerInterface hands out that
 * object once initialize has run, and shutdown unexports it. Any failure during initialize
 * surfaces as a RuntimeException.
 */
package com.hp.cssi.security.server.jcore;

import com.hp.cssi.security.BadEncryptionKeyException;
import com.hp.cssi.security.EncryptionKey;
import com.hp.cssi.security.Tracer;
import com.hp.cssi.security.server.SecureClientSocketFactory;
import com.hp.cssi.security.server.SecureServerSocketFactory;
import com.hp.cssi.security.server.SecurityServerImpl;
import com.hp.cssi.security.server.SecurityServerInterface;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class JcoreSecurityServerComponent extends ServerComponent {

    public static final String SERVICE_NAME = "HP SAN Manager HostAgent";
    public static final String COMPONENT_NAME = "CSSI_Security_Server";

    /**
     * Built in initialize; remoteInterface refers to this same instance, so the two fields are set
     * together.
     */
    SecurityServerImpl localObj = null;
    private SecurityServerInterface remoteInterface = null;

    public JcoreSecurityServerComponent() {
	Tracer.println("JcoreSecurityServerComponent.JcoreSecurityServerComponent()");
    }

    public String getName() {
        Tracer.println("JcoreSecurityServerComponent.getName() returning: " + COMPONENT_NAME);
        return COMPONENT_NAME;
    }

    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);
	Tracer.println("JcoreSecurityServerComponent.initialize()");

	// Get a new one of these things
	EncryptionKey key = null;

	try {
	    // "DESede" is the standard JCA name for triple DES. This one key goes to the server object
	    // and to both socket factories, so all of them share it.
	    key = new EncryptionKey("DESede");
	}
	catch (BadEncryptionKeyException bkeyex) {
	    throw new RuntimeException("Failed to create EncryptionKey");
	}

	try {
	    Tracer.println("JcoreSecurityServerComponent creating security server");
	    localObj = new SecurityServerImpl(key);
	}
	catch(RemoteException creationEx) {
	    throw new RuntimeException("Failed to create the security server: " + creationEx);
	}
	remoteInterface = localObj;
	try {
	    // Starts a new registry inside this JVM on port 5510. A RemoteException here, for example
	    // when the port is taken, becomes the RuntimeException below.
	    Registry reg = LocateRegistry.createRegistry(5510);
	    reg.rebind("HP CSSI Security Service", remoteInterface);
	    Tracer.println("JcoreSecurityServerComponent exporting security server on port: 5511");
	    // The object listens on port 5511, apart from the registry port, using sockets from the
	    // key-based factories.
	    UnicastRemoteObject.exportObject(remoteInterface, 5511, new SecureClientSocketFactory(key), new SecureServerSocketFactory(key));
	}
	catch (RemoteException ex) {
	    throw new RuntimeException("JcoreSecurityServerComponent failed to export the remote interface: " + ex);
	}
    }

    public void shutdown() {
        Tracer.println("JcoreSecurityServerComponent.shutdown()");
        try {
            // With force set to false, the object is not unexported while calls are still running,
            // and the boolean result is not checked. If the object was never exported, the
            // NoSuchObjectException is ignored.
            UnicastRemoteObject.unexportObject(remoteInterface, false);
        }
        catch (NoSuchObjectException ex) {
        }
    }

    public Remote getServerInterface() {
        Tracer.println("JcoreSecurityServerComponent.getServerInterface()");
	// Stays null until initialize has run; the warning is printed, but null is still returned.
	if (remoteInterface == null) {
	    System.err.println("JcoreSecurityServerComponent has not been initialized");
	}
        return remoteInterface;
    }

}
