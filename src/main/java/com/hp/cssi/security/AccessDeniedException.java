/*
 * Carries the details of a refused check in public final fields, so a caller that catches it can
 * log or report them.
 */
package com.hp.cssi.security;

/**
* Thrown when an access check refuses the requested permissions.
*/
public class AccessDeniedException extends SecurityException
{
   public final String source;
   public final String userAccount;
   public final SecurityDescriptor securityDescriptor;
   /**
    * The whole permission mask that was asked for, not only the bits that were refused.
    */
   public final long requestedPermissions;

   public AccessDeniedException(String source, String message, String userAccount, SecurityDescriptor sd, long permissions)
   {
      super(message);
      this.source = source;
      this.userAccount = userAccount;
      this.securityDescriptor = sd;
      this.requestedPermissions = permissions;
   }
}
