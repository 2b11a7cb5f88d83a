/*
 * Stand-in for the maker's server framework (com.hp.jcore), a host program that cannot be had. A
 * plain replacement that loads the components a profile names and lets clients reach them over RMI;
 * only the members that the project calls.
 */
package com.hp.jcore.framework;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Named string values that describe a service: for a server, read from its profile file (lines of
 * NAME=value; COMPONENTS lists the component classes to start); for a client, the SERVER_HOST and
 * SERVICE_NAME of the service it looks for.
 */
public class ServiceDescriptor
{
   private final Properties _values = new Properties();

   public ServiceDescriptor()
   { }

   public ServiceDescriptor(String profileFile) throws IOException
   {
      try (Reader in = new FileReader(profileFile))
         { _values.load(in); }
   }

   public void setStringValue(String name, String value)
   { _values.setProperty(name, value); }

   String getStringValue(String name)
   { return _values.getProperty(name, ""); }

   public String toString()
   { return new TreeMap<>(_values).toString(); }
}
