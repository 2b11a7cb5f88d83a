/*
 * Wraps a JCE cipher of the named algorithm in CBC mode with PKCS5 padding. Encrypt puts a fresh
 * random IV in front of the cipher bytes, and decrypt reads it back from there. A new Cipher is
 * made for every call, so an instance holds only the algorithm name and block size, and all
 * instances share one static SecureRandom.
 */
package com.hp.cssi.security;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
* Encrypts and decrypts bytes with a symmetric algorithm in CBC mode. Each encryption starts with a
* new random initialization vector, which leads the cipher bytes.
*/
public class Crypto
{
   private static final SecureRandom _random = new SecureRandom();

   private final String _algorithm;
   private final int _blockSize;

   public Crypto(String algorithm) throws EncryptionException
   {
      _algorithm = algorithm;
      // Making a cipher here makes an unknown algorithm fail at construction rather than at first
      // use.
      _blockSize = _cipher().getBlockSize();
   }

   public byte[] encrypt(byte[] data, int offset, int length, EncryptionKey key) throws EncryptionException
   {
      byte[] iv = new byte[_blockSize];
      _random.nextBytes(iv);
      try
      {
         Cipher cipher = _cipher();
         cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toByteArray(), _algorithm), new IvParameterSpec(iv));
         byte[] encrypted = cipher.doFinal(data, offset, length);
         // The output is one block of IV plus the padded text: with 8-byte blocks, 5 bytes of data
         // give 8 + 8 = 16 bytes.
         byte[] result = new byte[iv.length + encrypted.length];
         System.arraycopy(iv, 0, result, 0, iv.length);
         System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
         return result;
      }
      catch (GeneralSecurityException ex)
         { throw new EncryptionException("Encryption failed: " + ex); }
   }

   public byte[] decrypt(byte[] data, int offset, int length, EncryptionKey key) throws EncryptionException
   {
      // Padding always yields at least one cipher block, so input shorter than the IV plus one
      // block cannot be valid.
      if (length < 2 * _blockSize)
         throw new EncryptionException("Decryption failed: too little data");
      try
      {
         Cipher cipher = _cipher();
         cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.toByteArray(), _algorithm),
            new IvParameterSpec(data, offset, _blockSize));
         return cipher.doFinal(data, offset + _blockSize, length - _blockSize);
      }
      catch (GeneralSecurityException ex)
         { throw new EncryptionException("Decryption failed: " + ex); }
   }

   private Cipher _cipher() throws EncryptionException
   {
      try
         { return Cipher.getInstance(_algorithm + "/CBC/PKCS5Padding"); }
      catch (GeneralSecurityException ex)
         { throw new EncryptionException("No cipher for: " + _algorithm); }
   }
}
