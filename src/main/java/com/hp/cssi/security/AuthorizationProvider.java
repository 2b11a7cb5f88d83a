package com.hp.cssi.security;

/**
* Decides whether an access token is granted permissions on an object.
*/
public interface AuthorizationProvider
{
   /** Returns when every requested permission is granted; throws otherwise. */
   public void checkAccess(AccessToken token, SecurityDescriptor sd, long permissions) throws AccessDeniedException;

   public String description();
}
