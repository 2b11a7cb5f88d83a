package com.hp.cssi.security.server;

import com.hp.cssi.security.Crypto;
import com.hp.cssi.security.EncryptionException;
import com.hp.cssi.security.EncryptionKey;
import com.hp.cssi.security.Tracer;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that decrypts the contents of an enclosed stream.
 */
public class SecureInputStream extends java.io.InputStream implements SecureProtocol {

    // Member Data.
    private EncryptionKey _key;
    private Crypto        _crypto;
    private InputStream   _in;
    private byte[]        _buffer = new byte[64];
    private int           _bufCount = 0;
    private int           _offset = 0;



    /**
     * Constructor. Place a <code>SecureInputStream</code> on the specified
     * stream.
     */
    public SecureInputStream(InputStream in, EncryptionKey key)
                throws EncryptionException {
        _key = key;
        _in  = in;
        _crypto = new Crypto("DESede");
    }


    //
    // InputStream methods.
    //

    /**
     * Reading a single byte is not supported; always returns 0.
     */
    public int read() throws IOException {
        System.err.println("SecureInputStream.read() ******* NOT IMPLEMENTED");
        return 0;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;

        if (_bufCount == 0) {
            try {
                _fillBuffer();
            } catch(IOException ex) {
                // End of stream.
                return -1;
            }
        }

        int numBytes = len;
        if (numBytes > _bufCount)
            numBytes = _bufCount;
        for (int i=0; i < numBytes; i += 1) {
            b[off++] = _buffer[_offset++];
            _bufCount -= 1;
        }

        return numBytes;
    }

    public int available() throws IOException {
        return _bufCount;
    }



    //
    // Private methods.
    //

    private void _fillBuffer() throws IOException {

        // Get the header tag. An exception will be thrown if the end of
        // file has been reached.
        int htag = _read32();
        if(htag != HEADER_TAG)
            throw new IOException("Expected header tag. Found "+htag);
        // Skip the two remaining header fields.
        _read32();
        _read32();
        // Get the data tag.
        int dtag = _read32();
        if(dtag != DATA_TAG)
            throw new IOException("Expected data tag. Found "+dtag);
        int dataSize = _read32();

        // Read the data chunk.
        byte[] buf = new byte[128];
        if(dataSize < 0 || dataSize > buf.length)
            throw new IOException("Invalid data size: "+dataSize);
        _readBlock(buf, 0, dataSize);

        // Get the EOB (end-of-block) tag.
        int etag = _read32();
        if(etag != END_TAG)
            throw new IOException("Expected end-of-block tag. Found "+etag);


        // Decrypt the data.
        try {
            _buffer = _crypto.decrypt(buf, 0, dataSize, _key);
        } catch(EncryptionException ex) {
            throw new IOException("Encryption exception: "+ex.toString());
        }

        // Reset the buffer pointers.
        _bufCount = _buffer.length;
        _offset = 0;
    }


    private int _read32() throws IOException {
        byte[] buf = new byte[4];
        _readBlock(buf, 0, 4);

        int val = (buf[0]<<24);
        val += (buf[1]<<16);
        val += (buf[2]<<8);
        val += buf[3];

        return val;
    }


    private void _readBlock(byte[] b, int off, int len) throws IOException {

        if (len == 0)
            return;

        int remain = len;
        while (remain > 0) {
            int n = _in.read(b, off, remain);
            if (n > 0) {
                off += n;
                remain -= n;
            } else if (n == 0) {
                Tracer.println("Zero bytes read");
            } else {
                // The only remaining error would be an end-of-stream error.
                throw new IOException("read returned: "+n);
            }
        }
    }

}
