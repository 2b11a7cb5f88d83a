package com.hp.cssi.security;

/**
* Maps generic rights onto the rights they stand for: "all" becomes read, write and execute.
*/
public class GenericPermissionMap implements SecurityConstants
{
   public GenericPermissionMap()
   { }

   public long mapPermissions(long permissions)
   {
      if ((permissions & GENERIC_ALL) != 0)
         permissions = (permissions & ~GENERIC_ALL) | GENERIC_READ | GENERIC_WRITE | GENERIC_EXECUTE;
      return permissions;
   }
}
