package com.hp.cssi.security;

/**
* Encrypts text into text and back, and makes keys from passwords.
*/
public interface EncryptionProvider
{
   public String encrypt(EncryptionKey key, String text) throws EncryptionException;

   public String decrypt(EncryptionKey key, String cipherText) throws EncryptionException;

   public EncryptionKey passwordToKey(String password) throws BadEncryptionKeyException;
}
