package com.hp.cssi.security;

/**
* Receives the security events to be logged.
*/
public interface LogProvider
{
   public void log(SecurityEvent event);
}
