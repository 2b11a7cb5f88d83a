package com.hp.cssi.security.server;

import com.hp.cssi.security.EncryptionKey;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Makes the server sockets of the encrypted RMI protocol: every accepted connection reads and
 * writes encrypted blocks with the key.
 */
public class SecureServerSocketFactory implements RMIServerSocketFactory {

    private EncryptionKey _key;

    public SecureServerSocketFactory(EncryptionKey key) {
        _key = key;
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port) {
            public Socket accept() throws IOException {
                Socket s = new SecureSocket(_key);
                implAccept(s);
                return s;
            }
        };
    }
}
