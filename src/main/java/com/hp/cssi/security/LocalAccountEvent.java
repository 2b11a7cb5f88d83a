package com.hp.cssi.security;

/**
* A change to the local account store: who made it, to which account or group, and what it was.
*/
public class LocalAccountEvent extends SecurityEvent
{
   public LocalAccountEvent(AccessToken token, String source, String target, String action)
   { super(INFORMATION, "Account management", source, token == null ? null : token.account(), action + ": " + target); }
}
