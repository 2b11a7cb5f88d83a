package com.hp.cssi.security;

/**
* The built-in principals of the local realm.
*/
public class LocalSecurityAccounts
{
   public static final Principal BUILTIN_ADMINS_GRP    = Principal.makeUser("Administrators", SecurityConfiguration.realm());
   public static final Principal BUILTIN_USERS_GRP     = Principal.makeUser("Users", SecurityConfiguration.realm());
   /** Stands for every account: an ACE of this group applies to any access token. */
   public static final Principal BUILTIN_EVERYONE_GRP  = Principal.makeUser("Everyone", SecurityConfiguration.realm());
   public static final Principal SYSTEM_ACCOUNT        = Principal.makeUser("SYSTEM", SecurityConfiguration.realm());
}
