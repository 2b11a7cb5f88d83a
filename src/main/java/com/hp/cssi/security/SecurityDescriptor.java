package com.hp.cssi.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* Guards one object: its owner and a discretionary access control list (DACL) of accept and deny
* entries, each granting or refusing a permission mask to a principal.
*/
public class SecurityDescriptor implements Serializable
{
   private final Principal _owner;
   private final String _objectID;
   private final List<Ace> _dacl = new ArrayList<>();

   /** One entry of the DACL. */
   static class Ace implements Serializable
   {
      final boolean accept;
      final Principal principal;
      final long mask;

      Ace(boolean accept, Principal principal, long mask)
      {
         this.accept = accept;
         this.principal = principal;
         this.mask = mask;
      }
   }

   public SecurityDescriptor(Principal owner, String objectID)
   {
      _owner = owner;
      _objectID = objectID;
   }

   public void addDaclAcceptAce(Principal principal, long permissions)
   { _dacl.add(new Ace(true, principal, permissions)); }

   public void addDaclDenyAce(Principal principal, long permissions)
   { _dacl.add(new Ace(false, principal, permissions)); }

   List<Ace> dacl()
   { return _dacl; }

   public String toString()
   { return _objectID + " (owner " + _owner + ")"; }
}
