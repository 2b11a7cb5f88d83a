/*
 * Checks that the encrypted stream pair round-trips: random bytes written through
 * SecureOutputStream into an in-memory buffer come back intact through SecureInputStream with the
 * same DESede key, while a second, separately made key does not recover them.
 */
package com.hp.cssi.security.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.cssi.security.EncryptionKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/** The encrypted stream reads back what its counterpart wrote, and nothing without the key. */
public class SecureStreamTest
{
   @Test
   public void readsBackEveryBlockAndRefusesAnotherKey() throws Exception
   {
      EncryptionKey key = new EncryptionKey("DESede");
      byte[] data = new byte[1000];
      // The fixed seed 7 gives the same 1000 bytes on every run.
      new Random(7).nextBytes(data);

      ByteArrayOutputStream wire = new ByteArrayOutputStream();
      SecureOutputStream out = new SecureOutputStream(wire, key);
      out.write(data[0]);
      // One single-byte write and then an array write, so both write paths feed the same stream
      // before the flush.
      out.write(data, 1, data.length - 1);
      out.flush();
      // ISO-8859-1 maps each byte to one char, so this checks that the first 16 plaintext bytes do
      // not appear in the written bytes.
      assertFalse(new String(wire.toByteArray(), "ISO-8859-1").contains(new String(data, 0, 16, "ISO-8859-1")));

      byte[] back = new byte[data.length];
      // readFully keeps reading until all 1000 bytes arrive, where a single read may return fewer.
      new DataInputStream(new SecureInputStream(new ByteArrayInputStream(wire.toByteArray()), key)).readFully(back);
      assertArrayEquals(data, back);

      SecureInputStream other = new SecureInputStream(new ByteArrayInputStream(wire.toByteArray()), new EncryptionKey("DESede"));
      back = new byte[data.length];
      int n = other.read(back, 0, back.length);
      // Passes on end of stream (-1), or when the first n bytes read differ from the data;
      // short-circuiting keeps copyOf from getting -1.
      assertTrue(n == -1 || !Arrays.equals(Arrays.copyOf(data, n), Arrays.copyOf(back, n)));
   }
}
