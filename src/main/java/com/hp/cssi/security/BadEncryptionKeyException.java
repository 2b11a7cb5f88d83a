package com.hp.cssi.security;

/**
* Thrown when an encryption key cannot be made.
*/
public class BadEncryptionKeyException extends EncryptionException
{
   public BadEncryptionKeyException(String message)
   { super(message); }
}
