/*
 * Runs RmiSecurityServer in its own JVM for the whole class and drives it through the client
 * classes. The tests cover the remote interface from the RMI registry, SecurityClient's cached
 * login and logout, the administration interface, password changes, ClientSecurityProxy,
 * ClientLogin, and the first Java example in README.md, which is run as its own program. The
 * server starts in the same working directory as the tests, whose store each test resets before it
 * begins. startServer, stopServer and FixedLoginUI are shared with JcoreTest and
 * AdministrationGuiTest.
 */
package com.hp.cssi.security.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.cssi.security.AccessToken;
import com.hp.cssi.security.LocalEncryptionProvider;
import com.hp.cssi.security.LocalTicketManager;
import com.hp.cssi.security.LocalUserAccount;
import com.hp.cssi.security.LocalUserGroup;
import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.SecurityException;
import com.hp.cssi.security.SecurityTestSupport;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.server.SecurityAdministrationInterface;
import com.hp.cssi.security.server.SecurityServerInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The clients against a real RmiSecurityServer, started as the README says. */
public class ClientServerTest
{
   private static final String R = SecurityConfiguration.realm();
   private static final String HOST = "localhost";
   /**
    * Holds the server process from class start-up until it is stopped.
    */
   private static Process _server;

   /** Answers with one account and password, and counts how often it is asked. */
   static class FixedLoginUI implements ClientLoginUI
   {
      final String account, password;
      int asked = 0;

      FixedLoginUI(String account, String password) { this.account = account; this.password = password; }
      /**
       * doUserLogin always agrees and counts the call, so asked tells how often the client had to
       * ask for credentials; the realm passed in is ignored.
       */
      public boolean doUserLogin(String realm) { asked++; return true; }
      public String getUserAccount(String realm) { return account; }
      public String getUserPassword(String realm, String account) { return password; }
   }

   /** Starts the server and waits until its registry answers. */
   public static Process startServer(String... command) throws Exception
   {
      // The store is reset before the server process starts.
      SecurityTestSupport.freshStore();
      // The server's combined output goes to server.out, which becomes the failure message if the
      // server never answers.
      Process server = SecurityTestSupport.start(new File("server.out"), command);
      // Retries the registry lookup every 200 ms; after the 101st failed attempt, about 20
      // seconds, or as soon as the process has exited, the start is reported as failed with the
      // server's output.
      for (int i = 0; ; i++)
      {
         try
         {
            LocateRegistry.getRegistry(HOST, 5510).lookup("HP CSSI Security Service");
            return server;
         }
         catch (Exception ex)
         {
            if (i == 100 || !server.isAlive())
               throw new AssertionError(new String(Files.readAllBytes(new File("server.out").toPath())), ex);
            Thread.sleep(200);
         }
      }
   }

   @BeforeClass
   public static void startRmiSecurityServer() throws Exception
   { _server = startServer("com.hp.cssi.security.server.RmiSecurityServer"); }

   @AfterClass
   public static void stopServer() throws Exception
   { stopServer(_server); }

   public static void stopServer(Process server) throws Exception
   {
      // waitFor makes the method return only after the process has ended.
      server.destroy();
      server.waitFor();
   }

   @Before
   public void freshStore() throws Exception
   {
      SecurityTestSupport.freshStore();
      // Logging out drops the session SecurityClient keeps for the realm, so each test's first
      // login asks the UI again.
      SecurityClient.logout(R);
   }

   private static SessionToken login(String account, String password) throws Exception
   {
      // Logout comes before the new callback so that login cannot return a session cached under
      // other credentials.
      SecurityClient.logout(R);
      SecurityClient.setUICallback(new FixedLoginUI(account, password));
      return SecurityClient.login(HOST);
   }

   @Test
   public void serverServesOverEncryptedSockets() throws Exception
   {
      SecurityServerInterface ssi = (SecurityServerInterface)LocateRegistry.getRegistry(HOST, 5510).lookup("HP CSSI Security Service");
      assertEquals(R, ssi.realm());
      assertEquals("ping", ssi.echo("ping"));
      // The stub's text names port 5511 and the client socket factory class it was exported with.
      assertTrue(ssi.toString(), ssi.toString().contains(":5511,com.hp.cssi.security.server.SecureClientSocketFactory"));
   }

   @Test
   public void securityClientLogsOnCachesAndForgets() throws Exception
   {
      FixedLoginUI ui = new FixedLoginUI("administrator", "administrator");
      SecurityClient.setUICallback(ui);
      SessionToken token = SecurityClient.login(HOST);
      assertEquals("administrator@" + R, token.account());
      // The second login returns the same cached token without calling the UI, so asked stays at
      // 1.
      assertSame(token, SecurityClient.login(HOST));
      assertEquals(1, ui.asked);

      SecurityClient.logout(R);
      SecurityClient.login(HOST);
      assertEquals(2, ui.asked);

      try
      {
         // The helper logs out first, so the wrong password is really sent and is rejected with
         // the NOT_AUTHENTICATED cause.
         login("administrator", "wrong");
         fail("a wrong password logged on");
      }
      catch (ClientLoginDeniedException ex)
      {
         assertEquals(ClientLoginDeniedException.NOT_AUTHENTICATED, ex.cause());
      }
   }

   @Test
   public void administrationInterfaceServesAdministratorsOnly() throws Exception
   {
      SessionToken t = login("administrator", "administrator");
      SecurityAdministrationInterface admin = SecurityClient.getAdministrationInterface(HOST, t);
      assertEquals(R, admin.realm());

      // Both addUser forms are used; with the administrator, that makes three accounts.
      admin.addUser(t, "bob", "secret", "Builder");
      admin.addUser(t, new LocalUserAccount("carol@" + R, "pw", "Clerk"));
      assertEquals(3, admin.getUsers(t).length);
      LocalUserAccount bob = admin.getUser(t, "bob");
      assertEquals("Builder", bob.desc());
      // Changing the returned copy has no effect on the server until updateUser sends it back.
      bob.setDesc("Chief builder");
      admin.updateUser(t, bob);
      assertEquals("Chief builder", admin.getUser(t, "bob").desc());
      // This form of updateUser also replaces the account's groups with the given list.
      admin.updateUser(t, admin.getUser(t, "carol"), new String[] { "Users@" + R });
      assertArrayEquals(new String[] { "Users@" + R }, admin.getUserGroups(t, "carol"));

      admin.lockUserAccount(t, "bob");
      assertTrue(admin.getUser(t, "bob").isLocked());
      admin.unlockUserAccount(t, "bob");
      assertFalse(admin.getUser(t, "bob").isLocked());

      // Groups follow the same pattern: edit the fetched object, then send it with updateGroup.
      LocalUserGroup users = admin.getGroup(t, "Users");
      users.addUser("bob@" + R);
      admin.updateGroup(t, users);
      assertTrue(admin.getGroup(t, "Users").isMember("bob@" + R));
      assertEquals(2, admin.getGroups(t).length);

      admin.deleteUser(t, "carol");
      assertFalse(Arrays.asList(admin.getUsers(t)).contains("carol@" + R));

      SessionToken bobs = login("bob", "secret");
      try
      {
         // The check is made on the token of each call: the second account is refused the
         // interface, and the administrator's interface still denies a call made with that
         // account's token.
         SecurityClient.getAdministrationInterface(HOST, bobs);
         fail("the administration interface was given to bob");
      }
      catch (SecurityException expected) { }
      try
      {
         admin.getUsers(bobs);
         fail("bob listed the accounts");
      }
      catch (SecurityException ex)
      {
         assertTrue(ex.getMessage(), ex.getMessage().contains("Access denied"));
      }
   }

   @Test
   public void changePasswordNeedsTheOldPassword() throws Exception
   {
      SessionToken t = login("administrator", "administrator");
      try
      {
         // A wrong old password fails with SecurityException and leaves the password as it was, so
         // the next change with the right one succeeds.
         SecurityClient.changePassword(t, "wrong", "newpass");
         fail("changed the password without the old one");
      }
      catch (SecurityException expected) { }
      SecurityClient.changePassword(t, "administrator", "newpass");
      assertEquals("administrator@" + R, login("administrator", "newpass").account());
   }

   @Test
   public void clientSecurityProxyRunsTheTicketProtocol() throws Exception
   {
      // The proxy returns the session token as text, which this JVM can open with the server
      // private key from the same configuration.
      ClientSecurityProxy proxy = new ClientSecurityProxy(new RemoteClientSecurityImpl(), R);
      FixedLoginUI ui = new FixedLoginUI("administrator", "administrator");
      String token = proxy.login(ui);
      AccessToken at = LocalTicketManager.extractSessionToken(token)
         .accessToken(new LocalEncryptionProvider(), SecurityConfiguration.serverPrivateKey());
      assertEquals("administrator@" + R, at.account());
      // In a fresh store only the administrator account exists.
      assertArrayEquals(new String[] { "administrator@" + R }, proxy.getUsers());
      assertEquals(2, proxy.getGroups().length);
      assertEquals("hello", proxy.echo("hello"));

      // A second login through the same proxy reuses its session, so the UI is still asked only
      // once.
      assertNotNull(proxy.login(ui));
      assertEquals(1, ui.asked);

      try
      {
         // A new proxy has no session yet, so the wrong password reaches the server.
         new ClientSecurityProxy(new RemoteClientSecurityImpl(), R).login(new FixedLoginUI("administrator", "wrong"));
         fail("a wrong password logged on");
      }
      catch (ClientLoginDeniedException ex)
      {
         assertEquals(ClientLoginDeniedException.NOT_AUTHENTICATED, ex.cause());
      }
   }

   @Test
   public void clientLoginGivesASessionTokenForAService() throws Exception
   {
      ClientLogin login = new ClientLogin(new FixedLoginUI("administrator", "administrator"), new RemoteClientSecurityImpl());
      // The token for the named service is read back from text and carries the account.
      String token = login.loginToService(R, "Reports");
      assertEquals("administrator@" + R, LocalTicketManager.extractSessionToken(token).account());
   }

   @Test
   public void readmeExampleRuns() throws Exception
   {
      String readme = new String(Files.readAllBytes(new File("../../../README.md").toPath()), StandardCharsets.UTF_8);
      // Takes the text after the first java code fence; adding 8 skips the 8 characters of the
      // fence line, including its newline, and the block ends at the next fence.
      int start = readme.indexOf("```java\n") + 8;
      File example = new File("Example.java");
      Files.write(example.toPath(), readme.substring(start, readme.indexOf("```", start)).getBytes(StandardCharsets.UTF_8));
      // The java launcher is given a source file, so it compiles and runs the example in one step,
      // in the test working directory.
      String out = SecurityTestSupport.run("", example.getPath());
      assertTrue(out, out.startsWith("administrator@" + R + "\n"));
      // The example's output must start with the logged-on account and contain a session token
      // element.
      assertTrue(out, out.contains("<esestoken>"));
   }
}
