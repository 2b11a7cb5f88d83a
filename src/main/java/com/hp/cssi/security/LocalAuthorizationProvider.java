package com.hp.cssi.security;

import java.util.Iterator;

/**
* Checks an access token against the DACL of a security descriptor. The entries that apply are those
* of the token's account, of its groups and of everyone. A deny entry that hits any requested
* permission refuses; otherwise the accept entries together must grant every requested permission.
*/
public class LocalAuthorizationProvider implements AuthorizationProvider, SecurityConstants
{
   private static final String _description = "Local Authorization Provider";
   private final GenericPermissionMap _map = new GenericPermissionMap();

   public String description()
   { return _description; }

   public void checkAccess(AccessToken token, SecurityDescriptor sd, long permissions) throws AccessDeniedException
   {
      long granted = 0;
      Iterator it = sd.dacl().iterator();
      while (it.hasNext())
      {
         SecurityDescriptor.Ace ace = (SecurityDescriptor.Ace)it.next();
         if (!_applies(ace.principal, token))
            continue;

         long mask = _map.mapPermissions(ace.mask);
         if (!ace.accept && (mask & permissions) != 0)
            throw new AccessDeniedException(_description, "Access denied by a deny entry for " + ace.principal, token.account(), sd, permissions);
         if (ace.accept)
            granted |= mask;
      }

      if ((granted & permissions) != permissions)
         throw new AccessDeniedException(_description, "Access denied", token.account(), sd, permissions);
   }

   private static boolean _applies(Principal principal, AccessToken token)
   {
      String name = principal.fullName();
      if (name.compareToIgnoreCase(LocalSecurityAccounts.BUILTIN_EVERYONE_GRP.fullName()) == 0)
         return true;
      if (name.compareToIgnoreCase(token.account()) == 0)
         return true;

      String[] groups = token.groups();
      for (int i = 0; i < groups.length; i++)
         if (name.compareToIgnoreCase(groups[i]) == 0)
            return true;
      return false;
   }
}
