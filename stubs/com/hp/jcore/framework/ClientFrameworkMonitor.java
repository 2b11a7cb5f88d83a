/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had. A
 * plain replacement that loads the components a profile names and lets clients reach them over RMI;
 * only the members that the project calls.
 */
package com.hp.jcore.framework;

/** Receives the status messages of a client framework. */
public interface ClientFrameworkMonitor
{
}
