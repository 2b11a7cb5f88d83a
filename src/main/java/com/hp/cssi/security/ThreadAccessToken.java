package com.hp.cssi.security;

/**
* The access token of the account that the current thread has logged on.
*/
public class ThreadAccessToken
{
   private static final ThreadLocal<AccessToken> _token = new ThreadLocal<>();

   public static void attach(AccessToken token)
   { _token.set(token); }

   /** Returns the current thread's token, or null before any logon. */
   public static AccessToken get()
   { return _token.get(); }
}
