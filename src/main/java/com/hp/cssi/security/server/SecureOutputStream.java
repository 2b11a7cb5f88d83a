/*
 * Buffers written bytes into blocks of at most MAX_PLAIN_BLOCK plain bytes, encrypts each block
 * with DESede under the shared key, and frames it in the SecureProtocol layout on the underlying
 * stream; flush and close also send a partly filled block.
 */
package com.hp.cssi.security.server;

import com.hp.cssi.security.Crypto;
import com.hp.cssi.security.EncryptionException;
import com.hp.cssi.security.EncryptionKey;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that encrypts what is written to it into the blocks that SecureInputStream
 * reads. Data is held until a block is full or the stream is flushed.
 */
public class SecureOutputStream extends OutputStream implements SecureProtocol {

    private EncryptionKey    _key;
    private Crypto           _crypto;
    private DataOutputStream _out;
    private byte[]           _buffer = new byte[MAX_PLAIN_BLOCK];
    private int              _count = 0;

    public SecureOutputStream(OutputStream out, EncryptionKey key) throws EncryptionException {
        _key = key;
        _out = new DataOutputStream(out);
        _crypto = new Crypto("DESede");
    }

    public void write(int b) throws IOException {
        // A full buffer is sent only when the next byte arrives, so a block is never written
        // empty.
        if (_count == _buffer.length)
            _writeBlock();
        _buffer[_count++] = (byte)b;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            if (_count == _buffer.length)
                _writeBlock();
            // Each pass copies what fits: writing 250 bytes into an empty buffer sends two
            // 104-byte blocks and keeps 42 bytes until the next fill or flush.
            int n = Math.min(len, _buffer.length - _count);
            System.arraycopy(b, off, _buffer, _count, n);
            _count += n;
            off += n;
            len -= n;
        }
    }

    public void flush() throws IOException {
        if (_count > 0)
            _writeBlock();
        _out.flush();
    }

    public void close() throws IOException {
        flush();
        _out.close();
    }

    private void _writeBlock() throws IOException {
        byte[] data;
        try {
            data = _crypto.encrypt(_buffer, 0, _count, _key);
        } catch(EncryptionException ex) {
            throw new IOException("Encryption exception: "+ex.toString());
        }
        // The header carries the version and the plain byte count, and the data tag the cipher
        // length; this order is the block format that the reading side expects.
        _out.writeInt(HEADER_TAG);
        _out.writeInt(VERSION);
        _out.writeInt(_count);
        _out.writeInt(DATA_TAG);
        _out.writeInt(data.length);
        _out.write(data);
        _out.writeInt(END_TAG);
        // The count resets only after the whole block is written, so an encryption failure leaves
        // the bytes buffered.
        _count = 0;
    }
}
