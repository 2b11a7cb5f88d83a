/*
 * Records a failed logon as a warning-level event in the Logon category.
 */
package com.hp.cssi.security;

/**
* A logon that failed.
*/
public class FailedLoginEvent extends SecurityEvent
{
   public FailedLoginEvent(String source, String account)
   { super(WARNING, "Logon", source, account, "Logon failed"); }
}
