package com.hp.cssi.security;

public class Tracer
{
	private static boolean tracingEnabled;
	static{
		// Tracing is off unless the system property Security.Tracing is "enabled".
		tracingEnabled = false;
		try{
			if(System.getProperty("Security.Tracing").equals("enabled")){
				 tracingEnabled = true;
			}
		}
		catch(Exception ex){
			// Property not set; tracing stays off.
		}
	}
   public static void println(Object message)
   {
   	  if(tracingEnabled){
   	    System.out.println(message);
   	  }
   }

   public static void print(Object message)
   {
   	  if(tracingEnabled){
   	    System.out.print(message);
   	  }   	
   }

}
