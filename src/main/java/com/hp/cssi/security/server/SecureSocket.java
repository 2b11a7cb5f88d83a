/*
 * Wraps the socket's raw streams in SecureInputStream and SecureOutputStream under one key; each
 * wrapper is made on the first request and then reused.
 */
package com.hp.cssi.security.server;

import com.hp.cssi.security.EncryptionException;
import com.hp.cssi.security.EncryptionKey;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A socket whose streams decrypt what they read and encrypt what they write.
 */
class SecureSocket extends Socket {

    private EncryptionKey _key;
    private InputStream   _in = null;
    private OutputStream  _out = null;

    /** An unconnected socket, for a server socket to accept into. */
    SecureSocket(EncryptionKey key) {
        // The key is set without connecting; a server socket's implAccept connects this socket
        // later.
        _key = key;
    }

    SecureSocket(String host, int port, EncryptionKey key) throws IOException {
        super(host, port);
        _key = key;
    }

    public synchronized InputStream getInputStream() throws IOException {
        // The wrapper is made once and cached under the lock, so every caller shares one wrapper
        // and its block state; a fresh output wrapper per call could leave buffered bytes in one
        // that is never flushed.
        if (_in == null) {
            try {
                _in = new SecureInputStream(super.getInputStream(), _key);
            } catch(EncryptionException ex) {
                throw new IOException(ex.toString());
            }
        }
        return _in;
    }

    public synchronized OutputStream getOutputStream() throws IOException {
        if (_out == null) {
            try {
                _out = new SecureOutputStream(super.getOutputStream(), _key);
            } catch(EncryptionException ex) {
                throw new IOException(ex.toString());
            }
        }
        return _out;
    }
}
