/*
 * Checks the store rules through LocalAccountManager on a fresh store, using the system access
 * token. It covers duplicate and missing accounts, group membership set from a list, the
 * administrator kept in Administrators, and deletion clearing memberships. Refusals are matched by
 * their message text.
 */
package com.hp.cssi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The rules of the account store that the programs rest on. */
public class LocalAccountManagerTest
{
   private static final String R = SecurityConfiguration.realm();
   private static final AccessToken SYS = LocalSecurityManager.SYSTEM_ACCESS_TOKEN;

   /**
    * Lets each lambda throw checked exceptions, which Runnable cannot.
    */
   private interface Change { void run() throws Exception; }

   /**
    * Passes only on a LocalStorageException whose message contains the text; any other exception
    * escapes and fails the test.
    */
   private static void assertRefused(String message, Change change) throws Exception
   {
      try
      {
         change.run();
         fail("not refused: " + message);
      }
      catch (LocalStorageException ex)
      {
         assertTrue(ex.getMessage(), ex.getMessage().contains(message));
      }
   }

   @Test
   public void storeChangesFollowTheAccountRules() throws Exception
   {
      final LocalAccountManager lam = SecurityTestSupport.freshStore();
      assertFalse("initialized twice", lam.createInitialConfiguration());

      lam.addNewUserAccount(SYS, new LocalUserAccount("bob@" + R, "secret"));
      // Account names clash regardless of case: BOB is refused while bob exists.
      assertRefused("already exists", () -> lam.addNewUserAccount(SYS, new LocalUserAccount("BOB@" + R, "x")));
      assertRefused("does not exist", () -> lam.deleteUserAccount(SYS, "nobody"));
      assertRefused("does not exist", () -> lam.updateUserAccount(SYS, new LocalUserAccount("nobody@" + R, "x")));

      // Group membership follows the list given with the account
      lam.updateUserAccount(SYS, lam.getUserAccount(SYS, "bob"), new String[] { "Administrators@" + R, "Users@" + R });
      // The list replaces bob's memberships rather than adding to them, so the next update with
      // only Users drops Administrators.
      assertEquals(new HashSet<>(Arrays.asList("Administrators@" + R, "Users@" + R)), new HashSet<>(Arrays.asList(lam.getUserGroups(SYS, "bob"))));
      lam.updateUserAccount(SYS, lam.getUserAccount(SYS, "bob"), new String[] { "Users@" + R });
      assertEquals(Arrays.asList("Users@" + R), Arrays.asList(lam.getUserGroups(SYS, "bob")));

      // The administrator stays in Administrators
      final LocalUserGroup admins = lam.getGroup(SYS, "Administrators");
      admins.removeUser("administrator@" + R);
      // The removal exists only in the local group object until updateGroup, which must refuse it.
      assertRefused("You may not remove the administrator", () -> lam.updateGroup(SYS, admins));

      // Deleting an account takes it out of its groups
      lam.deleteUserAccount(SYS, "bob");
      // Bob was the only member of Users, so deleting him empties the group.
      assertEquals(0, lam.getGroup(SYS, "Users").getMembers().length);
   }
}
