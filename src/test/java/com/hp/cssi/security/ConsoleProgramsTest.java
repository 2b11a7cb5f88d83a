/*
 * Runs each console program through SecurityTestSupport.run with the given standard input. It
 * checks the printed output and, where the program changes the store, the store afterwards. Each
 * test first prepares an empty or fresh store, so no test depends on another's changes.
 */
package com.hp.cssi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The console programs, run from the security folder as the README says. */
public class ConsoleProgramsTest
{
   /**
    * Every expected account and group name is qualified with this realm, as in administrator@R.
    */
   private static final String R = SecurityConfiguration.realm();

   @Test
   public void securityConfigurationPrintsItsProviders() throws Exception
   {
      String out = SecurityTestSupport.run("", "com.hp.cssi.security.SecurityConfiguration");
      assertTrue(out, out.contains("config/security.cfg"));
      // The providers must appear in this order, each on its own indented line.
      assertTrue(out, out.contains("Authentication providers:\n  local\n  Windows\n"));
   }

   @Test
   public void localAccountManagerInitializesAndListsTheStore() throws Exception
   {
      SecurityTestSupport.emptyStore();
      // On an empty store the listing must show the initial accounts. Each account shows its
      // groups indented under it and each group its members, with Users present but empty.
      String out = SecurityTestSupport.run("\n", "com.hp.cssi.security.LocalAccountManager");
      assertTrue(out, out.contains("Local accounts:\n  administrator@" + R + "\n    Administrators@" + R + "\n"));
      assertTrue(out, out.contains("  Administrators@" + R + "\n    administrator@" + R + "\n"));
      assertTrue(out, out.contains("  Users@" + R + "\n"));

      // The two input lines are account name and password; a good logon prints the listing, and a
      // wrong password prints none.
      out = SecurityTestSupport.run("administrator\nadministrator\n", "com.hp.cssi.security.LocalAccountManager");
      assertTrue(out, out.contains("User: administrator logged in OK"));
      assertTrue(out, out.contains("  administrator@" + R + "\n    Administrators@" + R + "\n"));

      out = SecurityTestSupport.run("administrator\nwrong\n", "com.hp.cssi.security.LocalAccountManager");
      assertTrue(out, out.contains("Login failed"));
      assertFalse(out, out.contains("Local accounts:"));
   }

   @Test
   public void accountManagerConsoleRunsEveryCommand() throws Exception
   {
      LocalAccountManager lam = SecurityTestSupport.freshStore();
      String out = SecurityTestSupport.run(String.join("\n",
         "users",
         "logon administrator administrator",
         "adduser bob secret Builder", "adduser carol pw", "adduser dave pw",
         "user bob", "user carol",
         "grpadd Users bob", "grpadd Users carol", "grpdel Users carol",
         "groups", "users",
         "lock carol", "lock bob", "unlock bob", "lock administrator",
         "deluser dave", "deluser administrator",
         "frob", "?", "logoff", "groups", "quit", ""), "com.hp.cssi.security.LocalAccountManagerClui");

      int logon = out.indexOf("(Logged on OK)");
      // The users command sent before logon must be denied, so its denial appears before the logon
      // message.
      assertTrue(out, out.indexOf("AccessDeniedException: Access denied") < logon);
      assertTrue(out, out.contains("Account name = bob@" + R + "\nDescription  = Builder\nPassword     = ********\n"));
      assertTrue(out, out.contains("Account name = carol@" + R + "\nDescription  = \n"));
      assertTrue(out, out.contains("  Users@" + R + "\n    bob@" + R + "\n"));
      assertTrue(out, out.contains("  bob@" + R + "\n    Users@" + R + "\n"));
      assertTrue(out, out.contains("You may not lock the administrator account"));
      assertTrue(out, out.contains("You may not delete the administrator account"));
      assertTrue(out, out.contains("Bad command: frob"));
      assertTrue(out, out.contains("grpdel <group> <acct>"));
      // After logoff the groups command is denied again, so the last denial follows the last
      // logon.
      assertTrue(out, out.lastIndexOf("AccessDeniedException: Access denied") > out.lastIndexOf("(Logged on OK)"));
      assertTrue(out, out.endsWith("Local Account Manager CLUI is ending\n"));

      AccessToken sys = LocalSecurityManager.SYSTEM_ACCESS_TOKEN;
      // The store must show the script's effect: carol stays locked, bob was unlocked, locking and
      // deleting the administrator were refused, carol left Users and dave is gone.
      assertTrue(lam.getUserAccount(sys, "carol").isLocked());
      assertFalse(lam.getUserAccount(sys, "bob").isLocked());
      assertFalse(lam.getUserAccount(sys, "administrator").isLocked());
      assertEquals(Arrays.asList("bob@" + R), Arrays.asList(lam.getGroup(sys, "Users").getMembers()));
      assertFalse(Arrays.asList(lam.getAccounts(sys)).contains("dave@" + R));
      assertTrue(Arrays.asList(lam.getAccounts(sys)).contains("administrator@" + R));

      // The console ends when its input does
      File log = File.createTempFile("clui", ".out");
      Process p = SecurityTestSupport.start(log, "com.hp.cssi.security.LocalAccountManagerClui");
      // Closing the child's standard input ends its input; the process is destroyed in every case,
      // so no console outlives the test.
      p.getOutputStream().close();
      boolean ended = p.waitFor(30, TimeUnit.SECONDS);
      p.destroyForcibly();
      log.delete();
      assertTrue("the console did not end with its input", ended);
   }

   @Test
   public void securityManagerTracesItsProvidersAndGrantsTheAdministrator() throws Exception
   {
      SecurityTestSupport.freshStore();
      // The tracing switch makes the manager print each provider it loads and the grant to the
      // administrator.
      String out = SecurityTestSupport.run("", "-DSecurity.Tracing=enabled", "com.hp.cssi.security.LocalSecurityManager");
      assertTrue(out, out.contains("Authorization provider: Local Authorization Provider"));
      assertTrue(out, out.contains("Authentication provider: Local Authentication Provider\nAuthentication provider: Windows Authentication Provider"));
      assertTrue(out, out.contains("administrator is granted access"));
   }
}
