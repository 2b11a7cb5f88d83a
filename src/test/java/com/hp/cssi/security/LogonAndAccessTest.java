/*
 * Calls LocalSecurityManager directly rather than through the ticket protocol. It covers logons
 * through the configured providers, including lockout after repeated failures, access checks
 * against security descriptors, and the lines DefaultLogProvider writes to the day's log file.
 * Implementing SecurityConstants makes the GENERIC_* permission bits usable without qualification.
 * The access test reads back log lines written by its own logon and denial, and the format test
 * writes its own events and then resets the shared format.
 */
package com.hp.cssi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Logon rules through the configured providers, access checks, and the security log. */
public class LogonAndAccessTest implements SecurityConstants
{
   private static final String R = SecurityConfiguration.realm();
   /**
    * The system token lets the tests read and update accounts without logging on.
    */
   private static final AccessToken SYS = LocalSecurityManager.SYSTEM_ACCESS_TOKEN;

   /**
    * A normal return counts as a failure; only AuthenticationException is accepted.
    */
   private static void assertRefused(String account, String password)
   {
      try
      {
         LocalSecurityManager.logonUser(account, password);
         fail(account + " logged on");
      }
      catch (AuthenticationException expected) { }
   }

   private static void assertDenied(AccessToken token, SecurityDescriptor sd, long permissions)
   {
      try
      {
         LocalSecurityManager.checkAccess(token, sd, permissions);
         // The message allows a null token, which the anonymous denial passes.
         fail((token == null ? null : token.account()) + " was granted " + Long.toHexString(permissions) + " on " + sd);
      }
      catch (AccessDeniedException expected) { }
   }

   @Test
   public void failedLogonsCountAndTheFifthLocksTheAccount() throws Exception
   {
      LocalAccountManager lam = SecurityTestSupport.freshStore();
      lam.addNewUserAccount(SYS, new LocalUserAccount("bob@" + R, "secret"));

      // A good logon clears the count of failures
      LocalUserAccount bob = lam.getUserAccount(SYS, "bob");
      // A failure reaches the store only once updateUserAccount saves the changed object; it is
      // saved here so the good logon below can be seen to reset it to zero.
      bob.loginAttemptFailed();
      lam.updateUserAccount(SYS, bob);
      AccessToken token = LocalSecurityManager.logonUser("bob", "secret");
      assertEquals("bob@" + R, token.account());
      // A successful logonUser also installs the token as the current thread's token.
      assertEquals(token, ThreadAccessToken.get());
      assertEquals(0, lam.getUserAccount(SYS, "bob").getFailedAttempts());

      bob = lam.getUserAccount(SYS, "bob");
      // Records one failure fewer than the limit: with a limit of 5 the loop runs for i = 1 to 4,
      // so the account stays unlocked until the wrong password below makes the fifth failure.
      for (int i = 1; i < LocalUserAccount.maxFailedAttempts(); i++)
         bob.loginAttemptFailed();
      lam.updateUserAccount(SYS, bob);
      assertFalse(lam.getUserAccount(SYS, "bob").isLocked());

      assertRefused("bob", "wrong");
      assertTrue(lam.getUserAccount(SYS, "bob").isLocked());
      // Once the account is locked, even the right password is refused.
      assertRefused("bob", "secret");
   }

   @Test
   public void accountOfTheWindowsDomainLogsOnWithItsGroups() throws Exception
   {
      SecurityTestSupport.freshStore();
      AccessToken token = LocalSecurityManager.logonUser("winuser", "winpass");
      assertEquals("winuser@" + R, token.account());
      // The groups come back in this order and qualified with the realm.
      assertEquals(Arrays.asList("Domain Users@" + R, "Backup Operators@" + R), Arrays.asList(token.groups()));
      try
      {
         // Calling the provider directly checks that it rejects a wrong password on its own.
         new WindowsAuthenticationProvider().logonUser("winuser", "bad");
         fail("a bad Windows password was taken");
      }
      catch (AuthenticationException expected) { }
   }

   @Test
   public void accessFollowsTheDescriptorsAndDenialsAndLogonsAreLogged() throws Exception
   {
      SecurityTestSupport.freshStore();
      AccessToken admin = LocalSecurityManager.logonUser("administrator", "administrator");
      // This token is built by hand, carrying only the built-in users group, and no logon is made
      // for it.
      AccessToken user = new AccessToken("bob@" + R, LocalSecurityAccounts.BUILTIN_USERS_GRP.fullName());

      LocalSecurityManager.checkAccess(admin, LocalSecurityManager.ADMINS_ONLY_SD, GENERIC_READ | GENERIC_WRITE);
      LocalSecurityManager.checkAccess(admin, LocalSecurityManager.COMMON_ACCESS_SD, GENERIC_ALL);
      LocalSecurityManager.checkAccess(user, LocalSecurityManager.COMMON_ACCESS_SD, GENERIC_READ);
      assertDenied(user, LocalSecurityManager.COMMON_ACCESS_SD, GENERIC_WRITE);
      assertDenied(user, LocalSecurityManager.ADMINS_ONLY_SD, GENERIC_READ);
      // A null token is denied even where ordinary users may read.
      assertDenied(null, LocalSecurityManager.COMMON_ACCESS_SD, GENERIC_READ);

      SecurityDescriptor sd = new SecurityDescriptor(LocalSecurityAccounts.BUILTIN_ADMINS_GRP, "Test object");
      sd.addDaclAcceptAce(LocalSecurityAccounts.BUILTIN_EVERYONE_GRP, GENERIC_ALL);
      // Everyone is granted all rights, but a deny entry for this one user removes write: read
      // alone passes, while read together with write is refused because one requested bit is
      // denied.
      sd.addDaclDenyAce(Principal.makeUser("bob", R), GENERIC_WRITE);
      LocalSecurityManager.checkAccess(user, sd, GENERIC_READ);
      assertDenied(user, sd, GENERIC_READ | GENERIC_WRITE);
      // wouldAccessBeAllowed answers with a boolean where checkAccess throws.
      assertTrue(LocalSecurityManager.wouldAccessBeAllowed(admin, sd, GENERIC_WRITE));
      assertFalse(LocalSecurityManager.wouldAccessBeAllowed(user, sd, GENERIC_ALL));

      String log = new String(java.nio.file.Files.readAllBytes(_todaysLog().toPath()));
      // A line-format entry holds the time of day, the severity, the category in brackets, the
      // source, account=name and the message, and ends in a newline.
      assertTrue(log, log.matches("(?s).*\\d\\d:\\d\\d:\\d\\d INFORMATION \\[Logon\\] Local Security Manager account=administrator@" + R + " Logon succeeded\n.*"));
      assertTrue(log, log.matches("(?s).*WARNING \\[Access denied\\] Local Authorization Provider account=bob@" + R + " Access denied to Test object.*"));
   }

   @Test
   public void logFormatsBlockAndCsv() throws Exception
   {
      try
      {
         // The format is set statically, so the finally block restores LINE for whatever logs
         // afterwards, including the other tests' pattern checks.
         DefaultLogProvider.setFormat(DefaultLogProvider.CSV);
         new DefaultLogProvider().log(new FailedLoginEvent("csv source", "a\"b"));
         DefaultLogProvider.setFormat(DefaultLogProvider.BLOCK);
         new DefaultLogProvider().log(new GoodLoginEvent("block source", "carol"));
      }
      finally
      {
         DefaultLogProvider.setFormat(DefaultLogProvider.LINE);
      }
      String log = new String(java.nio.file.Files.readAllBytes(_todaysLog().toPath()));
      // CSV quotes every field and doubles a quote inside one, so a"b is written as "a""b".
      assertTrue(log, log.contains("\"WARNING\",\"Logon\",\"csv source\",\"a\"\"b\",\"Logon failed\"\n"));
      assertTrue(log, log.contains("Source:   block source\nAccount:  carol\nMessage:  Logon succeeded\n"));
   }

   private static File _todaysLog()
   {
      // The file is named after today's local date in yyyy-MM-dd form inside the logs folder.
      return new File(SecurityTestSupport.LOGS, "security-" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".log");
   }
}
