package com.hp.cssi.security;

import java.io.Serializable;

/**
* The identity of a logged on account: its full name and the full names of its groups.
*/
public class AccessToken implements Serializable
{
   private final String _account;
   private final String[] _groups;

   public AccessToken(String account, String group)
   { this(account, new String[] { group }); }

   public AccessToken(String account, String[] groups)
   {
      _account = account;
      _groups = groups.clone();
   }

   public String account()
   { return _account; }

   public String[] groups()
   { return _groups.clone(); }
}
