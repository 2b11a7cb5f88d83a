/*
 * Builds a warning-level security event for a refused access check, naming the descriptor and the
 * requested mask.
 */
package com.hp.cssi.security;

/**
* An access check that refused the requested permissions.
*/
public class AccessDeniedEvent extends SecurityEvent
{
   public AccessDeniedEvent(String source, String account, SecurityDescriptor sd, long permissions)
   { this(source, account, sd, permissions, null); }

   public AccessDeniedEvent(String source, String account, SecurityDescriptor sd, long permissions, String reason)
   {
      // The mask prints in hex without leading zeros, so GENERIC_READ gives 0x100000000000000; a
      // null reason adds nothing.
      super(WARNING, "Access denied", source, account, "Access denied to " + sd + " for permissions 0x"
         + Long.toHexString(permissions) + (reason == null ? "" : ": " + reason));
   }
}
