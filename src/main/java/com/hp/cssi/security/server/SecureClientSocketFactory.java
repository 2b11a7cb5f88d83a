package com.hp.cssi.security.server;

import com.hp.cssi.security.EncryptionKey;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.util.Arrays;

/**
 * Makes the client sockets of the encrypted RMI protocol. It travels to the client inside the
 * stub, with its key; factories with equal keys are equal, so RMI shares their connections.
 */
public class SecureClientSocketFactory implements RMIClientSocketFactory, Serializable {

    private EncryptionKey _key;

    public SecureClientSocketFactory(EncryptionKey key) {
        _key = key;
    }

    public Socket createSocket(String host, int port) throws IOException {
        return new SecureSocket(host, port, _key);
    }

    public boolean equals(Object that) {
        return that instanceof SecureClientSocketFactory
            && Arrays.equals(_key.toByteArray(), ((SecureClientSocketFactory)that)._key.toByteArray());
    }

    public int hashCode() {
        return Arrays.hashCode(_key.toByteArray());
    }
}
