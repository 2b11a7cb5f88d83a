/*
 * Turns text into UTF-8, encrypts it with DESede through Crypto and wraps the bytes in Base64;
 * decryption runs the same steps backwards.
 */
package com.hp.cssi.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
* Encrypts text with DESede; the cipher text is Base64, so that it can stand in XML and files.
*/
public class LocalEncryptionProvider implements EncryptionProvider
{
   private static final String _algorithm = "DESede";

   public String encrypt(EncryptionKey key, String text) throws EncryptionException
   {
      byte[] data = text.getBytes(StandardCharsets.UTF_8);
      return Base64.getEncoder().encodeToString(new Crypto(_algorithm).encrypt(data, 0, data.length, key));
   }

   public String decrypt(EncryptionKey key, String cipherText) throws EncryptionException
   {
      byte[] data;
      // The MIME decoder skips line breaks in stored text; Base64 it cannot read becomes an
      // EncryptionException rather than an unchecked one.
      try
         { data = Base64.getMimeDecoder().decode(cipherText); }
      catch (IllegalArgumentException ex)
         { throw new EncryptionException("Decryption failed: the cipher text is damaged"); }
      return new String(new Crypto(_algorithm).decrypt(data, 0, data.length, key), StandardCharsets.UTF_8);
   }

   /**
    * The key is a hash of the password, so the same password always gives the same key.
    */
   public EncryptionKey passwordToKey(String password) throws BadEncryptionKeyException
   { return new EncryptionKey(_algorithm, password); }
}
