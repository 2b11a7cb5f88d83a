package com.hp.cssi.security;

/**
* Thrown when the local account store cannot be read or written, or does not hold what was asked.
*/
public class LocalStorageException extends SecurityException
{
   public LocalStorageException(String message)
   { super(message); }
}
