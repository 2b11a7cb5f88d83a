/*
 * Starts JcoreServer through ClientServerTest.startServer, which waits for the same security
 * service name in the registry. The tests then check what this server offers: the framework object
 * it registers, its refusal to start twice on the same port, the JcoreClient program run as a
 * separate process with and without a host argument, and SecurityClient working against it.
 */
package com.hp.cssi.security.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.SecurityTestSupport;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.server.SecurityAdministrationInterface;
import com.hp.cssi.security.server.SecurityServerInterface;
import com.hp.jcore.framework.FrameworkIF;

import java.rmi.registry.LocateRegistry;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** JcoreServer and JcoreClient on the stand-in of the server framework. */
public class JcoreTest
{
   private static final String R = SecurityConfiguration.realm();
   private static Process _server;

   @BeforeClass
   public static void startJcoreServer() throws Exception
   { _server = ClientServerTest.startServer("com.hp.cssi.security.server.jcore.JcoreServer"); }

   @AfterClass
   public static void stopJcoreServer() throws Exception
   { ClientServerTest.stopServer(_server); }

   @Test
   public void jcoreServerStartsTheComponentAndKeepsServing() throws Exception
   {
      // Waiting a second before the check shows that the process goes on running after start-up
      // rather than exiting.
      Thread.sleep(1000);
      assertTrue(_server.isAlive());
      // The framework object is bound under its own name in the same registry on port 5510 and
      // hands out the security server interface by name.
      FrameworkIF fif = (FrameworkIF)LocateRegistry.getRegistry("localhost", 5510).lookup("HP SAN Manager HostAgent");
      assertEquals(Arrays.asList("CSSI_Security_Server"), fif.listServerInterfaces());
      assertEquals(R, ((SecurityServerInterface)fif.getServerInterface("CSSI_Security_Server")).realm());
   }

   @Test
   public void secondJcoreServerFailsWhileThePortIsTaken() throws Exception
   {
      // The second server runs while the first holds port 5510, so it must report the export
      // failure and never report that it started.
      String out = SecurityTestSupport.run("", "-DSecurity.Tracing=enabled", "com.hp.cssi.security.server.jcore.JcoreServer");
      assertTrue(out, out.contains("failed to export the remote interface: java.rmi.server.ExportException: Port already in use: 5510"));
      assertFalse(out, out.contains("Security server started"));
   }

   @Test
   public void jcoreClientReachesTheSecurityServer() throws Exception
   {
      String out = SecurityTestSupport.run("", "-DSecurity.Tracing=enabled", "com.hp.cssi.security.client.jcore.JcoreClient", "localhost");
      assertTrue(out, out.contains("Services: [CSSI_Security_Server]\n"));
      assertTrue(out, out.contains("Remote server realm: " + R + "\n"));
      assertTrue(out, out.contains("Good response from server\nClient is shutting down\nClient ended\n"));

      // With no host argument the client reads the host from standard input, so its output starts
      // with the prompt and the host it read.
      out = SecurityTestSupport.run("localhost\n", "-DSecurity.Tracing=enabled", "com.hp.cssi.security.client.jcore.JcoreClient");
      assertTrue(out, out.startsWith("Host: JCore client connecting to: localhost\n"));
      assertTrue(out, out.contains("Good response from server\n"));

      // A host name under .invalid cannot be resolved, so the client reports that it could not log
      // in.
      out = SecurityTestSupport.run("", "com.hp.cssi.security.client.jcore.JcoreClient", "nohost.invalid");
      assertTrue(out, out.startsWith("Unable to login to server: "));
   }

   @Test
   public void securityClientWorksAgainstTheJcoreServer() throws Exception
   {
      // Logging out first drops any session this JVM has cached for the realm.
      SecurityClient.logout(R);
      SecurityClient.setUICallback(new ClientServerTest.FixedLoginUI("administrator", "administrator"));
      SessionToken t = SecurityClient.login("localhost");
      SecurityAdministrationInterface admin = SecurityClient.getAdministrationInterface("localhost", t);
      admin.addUser(t, "bob", "secret", "Builder");
      assertEquals("Builder", admin.getUser(t, "bob").desc());
   }
}
