package com.hp.cssi.security;

/**
* Thrown when data cannot be encrypted or decrypted.
*/
public class EncryptionException extends SecurityException
{
   public EncryptionException(String message)
   { super(message); }
}
