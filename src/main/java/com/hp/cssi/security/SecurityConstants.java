package com.hp.cssi.security;

/**
* The generic rights of the security system. They lie in the high bits of a permission mask, so the
* low bits stay free for the rights of each kind of object.
*/
public interface SecurityConstants
{
   /** Read: every query of the account store asks for it. */
   public static final long GENERIC_READ    = 1L << 56;
   /** Write: every change of the account store asks for it. */
   public static final long GENERIC_WRITE   = 1L << 57;
   public static final long GENERIC_EXECUTE = 1L << 58;
   /** All: stands for read, write and execute together. */
   public static final long GENERIC_ALL     = 1L << 59;
}
