/*
 * Records a successful logon as an information-level event in the Logon category.
 */
package com.hp.cssi.security;

/**
* A logon that succeeded.
*/
public class GoodLoginEvent extends SecurityEvent
{
   public GoodLoginEvent(String source, String account)
   { super(INFORMATION, "Logon", source, account, "Logon succeeded"); }
}
