/*
 * Exercises the file store under the store folder. Accounts written through LocalAccountManager
 * must not show as plain text on disk and must read back through a new FileStorageProvider. A
 * damaged users file must be replaced by its backup. Further tests cover foreign accounts, damage
 * with no backup to use, and a missing directory.
 */
package com.hp.cssi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.cssi.xmlp.XNode;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** The store files: encrypted on disk, read back later, restored from their backup when damaged. */
public class FileStorageProviderTest
{
   private static final String R = SecurityConfiguration.realm();
   private static final AccessToken SYS = LocalSecurityManager.SYSTEM_ACCESS_TOKEN;

   @Test
   public void storeIsEncryptedReadBackAndRestoredFromBackup() throws Exception
   {
      LocalAccountManager lam = SecurityTestSupport.freshStore();
      lam.addNewUserAccount(SYS, new LocalUserAccount("bob@" + R, "secret", "Builder"));

      String users = FileUtil.readFile("store/users.xml");
      // The file as written may not show the XML element name, the account name or the password.
      assertFalse(users, users.contains("localuser") || users.contains("bob") || users.contains("secret"));
      assertFalse(FileUtil.readFile("store/groups.xml").contains("Administrators"));

      // A new provider reads what the last one wrote
      FileStorageProvider next = new FileStorageProvider(SecurityConfiguration.storageDirectory());
      LocalUserAccount bob = next.readUserAccount("bob@" + R);
      assertEquals("secret", bob.password());
      assertEquals("Builder", bob.desc());
      assertTrue(next.readUserGroup("Administrators@" + R).isMember("administrator@" + R));

      // The backup holds the file as it was before the last write
      FileUtil.writeFile("store/users.xml", users.substring(0, users.length() / 2) + "damage");
      // Half the file plus junk cannot be read, so the provider falls back to the backup, which
      // predates adding bob: only the administrator remains, and the restored file equals the
      // backup.
      assertEquals(Arrays.asList("administrator@" + R), Arrays.asList(next.getUserAccounts()));
      assertEquals(FileUtil.readFile("store/users.xml.bck"), FileUtil.readFile("store/users.xml"));
   }

   @Test
   public void foreignAccountReadsBackForeign() throws Exception
   {
      SecurityTestSupport.emptyStore();
      FileStorageProvider store = new FileStorageProvider(SecurityConfiguration.storageDirectory());
      store.writeUserAccount(new LocalUserAccount("bob@OTHER", "secret"));
      XNode exported = store.readUserAccount("bob@OTHER").export();
      assertEquals("bob@OTHER", exported.getAttrib("account"));
      // An account from another realm keeps its full name and is exported with foreign set to Y.
      assertEquals("Y", exported.getAttrib("foreign"));
   }

   @Test
   public void damagedFileWithoutBackupFails() throws Exception
   {
      SecurityTestSupport.emptyStore();
      FileStorageProvider store = new FileStorageProvider(SecurityConfiguration.storageDirectory());
      store.writeUserAccount(new LocalUserAccount("bob@" + R, "secret"));
      FileUtil.writeFile("store/users.xml", "not encrypted");
      try
      {
         store.readUserAccount("bob");
         fail("a damaged store without a backup was read");
      }
      catch (LocalStorageException expected) { }
      // The failed read must not leave the lock file users.xml.lck behind.
      assertFalse(new File("store/users.xml.lck").exists());
   }

   @Test
   public void missingStoreDirectoryIsRefused()
   {
      try
      {
         // A directory that does not exist is refused at construction, with a message saying so.
         new FileStorageProvider("no-such-store");
         fail("a missing directory was taken");
      }
      catch (LocalStorageException ex)
      {
         assertTrue(ex.getMessage().contains("does not exist"));
      }
   }
}
