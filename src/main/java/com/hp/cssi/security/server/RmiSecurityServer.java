/*
 * Runs the security service in its own thread: run creates a DESede key, builds the server object
 * with it, creates an RMI registry on port 5510, binds the object there and exports it on port
 * 5511 through socket factories sharing that key. It then polls a flag every 100 ms until halt
 * un-exports the object and clears the flag. main starts the thread, waits until it dies and exits
 * with status 1.
 */
package com.hp.cssi.security.server;

import com.hp.cssi.security.EncryptionKey;
import com.hp.cssi.security.Tracer;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Simple server for starting the security service.
 */
public class RmiSecurityServer extends java.lang.Thread {

    /**
     * Volatile so the write made by halt on another thread is seen by the polling loop in run.
     */
    private volatile boolean _run  = true;
    private SecurityServerImpl _ssi = null;


    public void run() {
        
        try {
            EncryptionKey key = new EncryptionKey("DESede");
            Tracer.println("RmiSecurityServer creating security server");
            _ssi = new SecurityServerImpl(key);

            try {
                Registry reg = LocateRegistry.createRegistry(5510);

                reg.rebind("HP CSSI Security Service", _ssi);
                
                Tracer.println("RmiSecurityServer exporting security server on port: 5511");

                UnicastRemoteObject.exportObject(_ssi, 5511, new SecureClientSocketFactory(key),
                                                 new SecureServerSocketFactory(key));

            } catch(RemoteException ex) {
                // something wrong with registry
                System.err.println("RmiSecurityServer failed to export the remote interface");
                System.err.println(ex);
                // Rethrown so the outer catch prints the trace and the thread ends without
                // entering the polling loop.
                throw ex;
            }
            
            

            Tracer.println("RmiSecurityServer started");
            do {
                Thread.sleep(100);
            } while(_run);
        } catch(Throwable t) {
            t.printStackTrace();
        }
        Tracer.println("RmiSecurityServer stopped");
    }


    public void halt() {
        Tracer.println("RmiSecurityServer stopping");
        
        try {
            UnicastRemoteObject.unexportObject(_ssi, false);
        } catch(NoSuchObjectException ex) {
            // something wrong with registry
            System.err.println("RmiSecurityServer failed to un-export interface");
            System.err.println(ex);
        }

        _run = false;
    }


    public static void main(String[] args) {
        RmiSecurityServer svr = new RmiSecurityServer();
        svr.start();
        while(svr.isAlive()) {
            try {
                Thread.sleep(100);
            } catch(java.lang.InterruptedException ex) {
            }
        }
        System.exit(1);
    }
}
