package com.hp.cssi.security;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

/**
* A secret key for symmetric encryption: its bytes.
*/
public class EncryptionKey implements Serializable
{
   private static final String _defaultAlgorithm = "DESede";
   private static final int _keyLength = 24; // bytes of a DESede key

   private final byte[] _key;

   /**
   * Makes a new random key for the algorithm. A name that is no algorithm (such as the name of the
   * key itself) gets a random key of the default algorithm.
   */
   public EncryptionKey(String algorithm) throws BadEncryptionKeyException
   {
      KeyGenerator generator;
      try
         { generator = KeyGenerator.getInstance(algorithm); }
      catch (NoSuchAlgorithmException ex)
      {
         try { generator = KeyGenerator.getInstance(_defaultAlgorithm); }
         catch (NoSuchAlgorithmException ex2) { throw new BadEncryptionKeyException(ex2.toString()); }
      }
      _key = generator.generateKey().getEncoded();
   }

   /**
   * Derives the key of the algorithm from the text, as it stands: the same text always gives the
   * same key.
   */
   public EncryptionKey(String algorithm, String keyText) throws BadEncryptionKeyException
   {
      try
      {
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
         _key = Arrays.copyOf(digest, _keyLength);
      }
      catch (NoSuchAlgorithmException ex)
         { throw new BadEncryptionKeyException(ex.toString()); }
   }

   /** The key with the given bytes, as toByteArray gave them. */
   EncryptionKey(byte[] key)
   { _key = key.clone(); }

   public byte[] toByteArray()
   { return _key.clone(); }
}
