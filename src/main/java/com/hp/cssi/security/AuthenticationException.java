package com.hp.cssi.security;

/**
* Thrown when a logon fails. The message is the same for every cause, so that it tells a caller
* nothing about which accounts exist.
*/
public class AuthenticationException extends SecurityException
{
   public AuthenticationException(String source, String account)
   { super(source + ": authentication failed for account: " + account); }
}
