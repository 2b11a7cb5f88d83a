package com.hp.cssi.security;

import java.io.Serializable;

/**
* An account or a group, named in full as name@realm.
*/
public class Principal implements Serializable
{
   private final String _fullName;

   private Principal(String fullName)
   { _fullName = fullName; }

   /** Makes the principal of a name that is already qualified with its realm. */
   public static Principal makeUser(String fullName)
   { return new Principal(fullName); }

   public static Principal makeUser(String name, String realm)
   { return new Principal(name + "@" + realm); }

   public String fullName()
   { return _fullName; }

   public String toString()
   { return _fullName; }
}
