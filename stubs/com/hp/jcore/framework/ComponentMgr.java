/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had. A
 * plain replacement that loads the components a profile names and lets clients reach them over RMI;
 * only the members that the project calls.
 */
package com.hp.jcore.framework;

/** The framework's manager of the components it started; the stand-in offers nothing more. */
public class ComponentMgr
{
   ComponentMgr()
   { }
}
