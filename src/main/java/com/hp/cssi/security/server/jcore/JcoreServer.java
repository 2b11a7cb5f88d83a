/*
 * Starts the security server process. It loads a service profile from a fixed path, hands it to
 * the framework, then sleeps forever so the process stays alive. Any failure prints its stack
 * trace and exits with status 1.
 */
package com.hp.cssi.security.server.jcore;

import com.hp.cssi.security.Tracer;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;

public class JcoreServer {
    public static void main(String[] args) {

        String curdir = System.getProperty("user.dir");
	Tracer.println("Security server starting in: " + curdir);

        try { 
            // The path is relative, so it resolves against the working directory logged above.
            String cfgFile = "config/Test_SecurityServer.cfg";
	    Tracer.println("Security server is loading profile from: " + cfgFile);
            ServiceDescriptor profile = new ServiceDescriptor(cfgFile); 
            new ServerFramework(profile, false);
	    Tracer.println("Security server started");
	    // keep the process alive while the framework serves requests
	    for (;;) {
		Thread.sleep(1000);
	    }

        } catch (Throwable t) { t.printStackTrace(); System.exit(1); }
    }

}
