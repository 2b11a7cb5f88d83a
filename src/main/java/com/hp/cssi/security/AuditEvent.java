package com.hp.cssi.security;

/**
* An event that a client of the security manager logs about an access to one of its objects.
*/
public class AuditEvent extends SecurityEvent
{
   public AuditEvent(String source, String userAccount, SecurityDescriptor sd, long permissions)
   { super(AUDIT, "Audit", source, userAccount, "Access to " + sd + " with permissions 0x" + Long.toHexString(permissions)); }
}
