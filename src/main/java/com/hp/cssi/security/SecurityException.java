package com.hp.cssi.security;

/**
* Base of the checked exceptions of the security system. Every subclass may travel over RMI.
*/
public class SecurityException extends Exception
{
   public SecurityException(String message)
   { super(message); }
}
