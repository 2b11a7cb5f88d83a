/*
 * Starts RmiSecurityServer once for the class; before each test it resets the store, clears the
 * client session and opens the main Frame1 through its main method, and after each test it
 * disposes every window. Buttons are pressed with click, which queues doClick on the event thread
 * so that a modal dialog does not block the test thread. The test then waits with await, window
 * and gone for windows and message boxes to show or close, and reaches private components by
 * reflection. A frame action usually asks for a realm, then a login, then opens its dialog, and
 * the results are checked both in the dialog's table and in the store through LocalAccountManager
 * with the system token. The import test also needs permission to create a network namespace,
 * where it runs a second server with its own store.
 */
package com.hp.cssi.security.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.cssi.security.LocalAccountManager;
import com.hp.cssi.security.LocalSecurityManager;
import com.hp.cssi.security.LocalUserAccount;
import com.hp.cssi.security.SecurityConfiguration;
import com.hp.cssi.security.SecurityTestSupport;
import com.hp.cssi.security.client.ClientServerTest;
import com.hp.cssi.security.client.SecurityClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The administration GUI, driven through its real dialogs against a real RmiSecurityServer. */
public class AdministrationGuiTest
{
   private static final String R = SecurityConfiguration.realm();
   /**
    * Every help button is expected to show a message holding this text.
    */
   private static final String NO_HELP = "no help set is installed";
   private static final String HOST2 = "10.251.0.2";
   private static Process _server;
   /**
    * The main window of the running test, found anew for each test.
    */
   private Frame1 frame;

   @BeforeClass
   public static void startServer() throws Exception
   { _server = ClientServerTest.startServer("com.hp.cssi.security.server.RmiSecurityServer"); }

   @AfterClass
   public static void stopServer() throws Exception
   { ClientServerTest.stopServer(_server); }

   @Before
   public void startGui() throws Exception
   {
      SecurityTestSupport.freshStore();
      SecurityClient.logout(R);
      // main may show the frame later, so window waits until a Frame1 is showing.
      Frame1.main(new String[0]);
      frame = window(Frame1.class);
   }

   @After
   public void closeGui() throws Exception
   {
      // Disposing every window on the event thread keeps leftover dialogs from being found by the
      // next test's window and answer lookups.
      SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
   }

   // ---------------------------------------------------------------- helpers

   private static void edt(Runnable r) throws Exception
   { SwingUtilities.invokeAndWait(r); }

   /** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
   private static void click(AbstractButton b)
   { SwingUtilities.invokeLater(b::doClick); }

   /**
    * Returns null while the thing waited for is not there yet.
    */
   private interface Found<T> { T get() throws Exception; }

   /**
    * Polls every 50 ms up to 600 times, about 30 seconds, and returns the first non-null result.
    */
   private static <T> T await(String what, Found<T> found) throws Exception
   {
      for (int i = 0; i < 600; i++)
      {
         T t = found.get();
         if (t != null)
            return t;
         Thread.sleep(50);
      }
      throw new AssertionError("no " + what + " appeared");
   }

   /**
    * Only showing windows count, so disposed or hidden ones of the same type are skipped.
    */
   private static <T extends Window> T window(Class<T> type) throws Exception
   {
      return await(type.getSimpleName(), () -> {
         for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
               return type.cast(w);
         return null;
      });
   }

   /**
    * Returns the window itself as the non-null value once it no longer shows.
    */
   private static void gone(Window w) throws Exception
   { await("close of " + w.getClass().getSimpleName(), () -> w.isShowing() ? null : w); }

   /**
    * Searches depth first below root, not including root itself, and also looks inside components
    * that matched.
    */
   private static <T extends Component> List<T> all(Container root, Class<T> type)
   {
      List<T> found = new ArrayList<>();
      for (Component c : root.getComponents())
      {
         if (type.isInstance(c))
            found.add(type.cast(c));
         if (c instanceof Container)
            found.addAll(all((Container)c, type));
      }
      return found;
   }

   /** Answers the message box whose text holds the given text, with the named button. */
   private static void answer(String text, String button) throws Exception
   {
      // String.valueOf lets a message that is not text be compared too.
      JDialog box = await("message \"" + text + "\"", () -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
               for (JOptionPane pane : all((JDialog)w, JOptionPane.class))
                  if (String.valueOf(pane.getMessage()).contains(text))
                     return (JDialog)w;
         return null;
      });
      // Clicks every button with the label through click, then waits for the box to close so that
      // the next step cannot find it again.
      for (JButton b : all(box, JButton.class))
         if (b.getText().equals(button))
            click(b);
      gone(box);
   }

   /**
    * Buttons that show only an icon are recognised by the description of their ImageIcon.
    */
   private static JButton iconButton(Container root, String description)
   {
      for (JButton b : all(root, JButton.class))
         if (b.getIcon() instanceof ImageIcon && description.equals(((ImageIcon)b.getIcon()).getDescription()))
            return b;
      throw new AssertionError("no button " + description);
   }

   @SuppressWarnings("unchecked")
   private static <T> T field(Object owner, String name) throws Exception
   {
      // Walks up the superclasses so that fields declared in a parent are found; the cast to T is
      // unchecked, so a wrong type fails only where the caller uses the value.
      for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
      {
         try
         {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T)f.get(owner);
         }
         catch (NoSuchFieldException ex) { }
      }
      throw new AssertionError("no field " + name);
   }

   /** Sets the text of a text or password field of the owner. */
   private static void type(Object owner, String field, String text) throws Exception
   {
      // Password fields work too, because JPasswordField extends JTextField.
      JTextField f = field(owner, field);
      edt(() -> f.setText(text));
   }

   /** Selects a value in a list of the owner. */
   private static void select(Object owner, String list, String value) throws Exception
   {
      JList l = field(owner, list);
      // false means the list is not scrolled to the value.
      edt(() -> l.setSelectedValue(value, false));
   }

   /** Runs an action of the frame, choosing localhost and logging on when asked. */
   private <T extends Window> T logon(AbstractButton control, String account, String password, Class<T> expected) throws Exception
   {
      // The realm dialog is accepted with its preselected value before the login is answered.
      click(control);
      SelectRealmDialog realm = window(SelectRealmDialog.class);
      click(realm.btnOK);
      signIn(account, password);
      return window(expected);
   }

   /** Answers the login dialog, once it shows, with the account and password. */
   private static void signIn(String account, String password) throws Exception
   {
      LoginDialog login = window(LoginDialog.class);
      // Both fields are filled on the event thread before OK is clicked.
      edt(() -> { login.tfUsername.setText(account); login.tfPassword.setText(password); });
      click(login.btnOK);
   }

   private static String[][] rows(TableModel model)
   {
      String[][] rows = new String[model.getRowCount()][model.getColumnCount()];
      for (int r = 0; r < rows.length; r++)
         for (int c = 0; c < rows[r].length; c++)
         {
            Object v = model.getValueAt(r, c);
            // Icons are turned into their descriptions, so a lock state compares as text such as
            // "locked icon".
            rows[r][c] = v instanceof ImageIcon ? ((ImageIcon)v).getDescription() : String.valueOf(v);
         }
      return rows;
   }

   private static String[] row(JTable table, String name)
   {
      // Reads the model, whose column order does not change when the user moves view columns, so
      // column 0 is always the name; null means there is no such row.
      for (String[] row : rows(table.getModel()))
         if (row[0].equals(name))
            return row;
      return null;
   }

   private static void select(JTable table, String name) throws Exception
   {
      edt(() -> {
         // Rows are matched on model column 0 and selected by the same index, so moved columns do
         // not affect the match.
         for (int r = 0; r < table.getRowCount(); r++)
            if (table.getModel().getValueAt(r, 0).equals(name))
               table.setRowSelectionInterval(r, r);
      });
   }

   /**
    * Reads and writes the store directly with the system token, without going through the server.
    */
   private static LocalUserAccount account(String name) throws Exception
   { return new LocalAccountManager().getUserAccount(LocalSecurityManager.SYSTEM_ACCESS_TOKEN, name); }

   private static void addAccount(String name, String password) throws Exception
   { new LocalAccountManager().addNewUserAccount(LocalSecurityManager.SYSTEM_ACCESS_TOKEN, new LocalUserAccount(name + "@" + R, password)); }

   // ---------------------------------------------------------------- jobs

   @Test
   public void frameButtonsAndMenuItemsOpenTheirDialogs() throws Exception
   {
      assertEquals("Security Administration", frame.getTitle());
      // The first action asks for a realm and a logon; the loop then expects every dialog to open
      // directly, relying on the session made here.
      JDialog users = logon(frame.btnUsers, "administrator", "administrator", ManageUsersDlg.class);
      edt(users::dispose);
      Object[][] controls = {
         { frame.menuUsers, ManageUsersDlg.class }, { frame.btnGroups, ManageGroupsDlg.class },
         { frame.menuGroups, ManageGroupsDlg.class }, { frame.btnImport, ImportUserAccountsDialog.class },
         { frame.btnChangePassword, ChangePasswordDialog.class }, { frame.menuChangePassword, ChangePasswordDialog.class } };
      for (Object[] c : controls)
      {
         click((AbstractButton)c[0]);
         // Each entry pairs a control with the dialog class it should open.
         Window w = window((Class<? extends Window>)c[1]);
         edt(w::dispose);
         // Each dialog is closed before the next control is clicked.
         gone(w);
      }
   }

   @Test
   public void realmAndLogonAreAskedAndChecked() throws Exception
   {
      click(frame.btnUsers);
      SelectRealmDialog realm = window(SelectRealmDialog.class);
      // An empty realm is refused with a message, and help explains what to type.
      edt(() -> realm.comboRealm.setSelectedItem(""));
      click(realm.btnOK);
      answer("Please enter a realm.", "OK");
      click(realm.btnHELP);
      answer("Type the name or IP address", "OK");
      edt(() -> realm.comboRealm.setSelectedItem("localhost"));
      click(realm.btnOK);

      LoginDialog login = window(LoginDialog.class);
      // The login dialog shows the realm of the server found at localhost.
      assertEquals(R, login.lbServerName.getText());
      click(login.btnHELP);
      answer("Enter the name and password", "OK");
      // OK with an empty user name is refused.
      click(login.btnOK);
      answer("Please enter a user name.", "OK");
      click(login.btnCANCEL);
      gone(login);
      // After Cancel, half a second passes and only the frame may be showing, so the action opened
      // nothing.
      Thread.sleep(500);
      for (Window w : Window.getWindows())
         assertFalse(w.getClass().getSimpleName(), w.isShowing() && w != frame);

      // Cancel logged nobody on: the next action asks again, and a wrong password is reported
      click(frame.btnUsers);
      click(window(SelectRealmDialog.class).btnOK);
      signIn("administrator", "wrong");
      answer("The user could not be authenticated", "OK");
   }

   @Test
   public void usersAreListedCreatedChangedAndDeleted() throws Exception
   {
      ManageUsersDlg dlg = logon(frame.btnUsers, "administrator", "administrator", ManageUsersDlg.class);
      UsersListPanel panel = all(dlg, UsersListPanel.class).get(0);
      JTable table = field(panel, "usersTable");
      // The columns are the name, the lock icon, the groups by short name and the description.
      assertEquals(Arrays.asList("administrator@" + R, "unlocked icon", "Administrators", "Built-in account for administering the system"),
         Arrays.asList(row(table, "administrator@" + R)));

      // New: the name must be given and the confirmation must match
      click(field(panel, "btnNew"));
      UserPropertiesDialog props = window(UserPropertiesDialog.class);
      // An empty name is refused before anything else is checked.
      click(field(props, "btnOK"));
      answer("may not be empty", "OK");
      type(props, "tfUserName", "bob");
      type(props, "tfDescription", "Builder");
      type(props, "tfPassword", "secret");
      type(props, "tfConfirmPassword", "other");
      click(field(props, "btnOK"));
      answer("do not match", "OK");
      type(props, "tfConfirmPassword", "secret");
      // A name ending in @ gets past the dialog's checks but cannot be created, and the dialog
      // stays open for another try.
      type(props, "tfUserName", "bob@");
      click(field(props, "btnOK"));
      answer("could not be created", "OK");
      Thread.sleep(500);
      assertTrue("a failed create closed the dialog", props.isShowing());
      type(props, "tfUserName", "bob");
      select(props, "nonMemberList", "Administrators@" + R);
      // Only Administrators is moved into the members, yet the row below also lists Users, so a
      // new account gets that group as well.
      click(iconButton(props, "right arrow"));
      click(field(props, "btnOK"));
      gone(props);
      // The table is refreshed after the dialog closes, so the test waits for the row.
      await("bob in the table", () -> row(table, "bob@" + R));
      assertEquals(Arrays.asList("bob@" + R, "unlocked icon", "Users, Administrators", "Builder"), Arrays.asList(row(table, "bob@" + R)));
      // The store keeps the password exactly as it was typed.
      assertEquals("secret", account("bob").password());

      // Properties: description, password, lock and groups
      select(table, "bob@" + R);
      click(field(panel, "btnProperties"));
      UserPropertiesDialog bob = window(UserPropertiesDialog.class);
      type(bob, "tfDescription", "Chief builder");
      type(bob, "tfPassword", "pw2");
      type(bob, "tfConfirmPassword", "pw2");
      JCheckBox locked = field(bob, "cbLocked");
      // Ticking the box locks the account on OK, which shows in the icon and in the store.
      edt(() -> locked.setSelected(true));
      select(bob, "memberList", "Administrators@" + R);
      // Removing Administrators leaves only Users.
      click(iconButton(bob, "left arrow"));
      click(field(bob, "btnOK"));
      gone(bob);
      // The test waits until the new description shows before comparing the whole row.
      await("changed bob", () -> row(table, "bob@" + R)[3].equals("Chief builder") ? table : null);
      assertEquals(Arrays.asList("bob@" + R, "locked icon", "Users", "Chief builder"), Arrays.asList(row(table, "bob@" + R)));
      assertEquals("pw2", account("bob").password());
      assertTrue(account("bob").isLocked());

      // Delete: the administrator is refused, others are deleted only when confirmed, whichever
      // column the user dragged to the front
      edt(() -> table.moveColumn(1, 0));
      select(table, "administrator@" + R);
      click(field(panel, "btnDelete"));
      // The administrator account is refused even though the name column has been moved away from
      // the front.
      answer("administrator account cannot be deleted", "OK");
      select(table, "bob@" + R);
      click(field(panel, "btnDelete"));
      // No keeps the account; the same selection is then deleted with Yes.
      answer("really want to delete", "No");
      assertTrue(row(table, "bob@" + R) != null);
      click(field(panel, "btnDelete"));
      answer("really want to delete", "Yes");
      await("bob deleted", () -> row(table, "bob@" + R) == null ? table : null);
   }

   @Test
   public void groupMembersAreAddedAndRemoved() throws Exception
   {
      // The account is put into the store before the dialog loads its lists.
      addAccount("bob", "secret");
      ManageGroupsDlg dlg = logon(frame.btnGroups, "administrator", "administrator", ManageGroupsDlg.class);
      GroupsListPanel panel = all(dlg, GroupsListPanel.class).get(0);
      JTable table = field(panel, "groupsTable");
      // The groups table has the name first and the description second.
      assertEquals("Ordinary users", row(table, "Users@" + R)[1]);
      assertTrue(row(table, "Administrators@" + R)[1].startsWith("Administrators have"));

      select(table, "Users@" + R);
      click(field(panel, "btnProperties"));
      GroupPropertiesDialog users = window(GroupPropertiesDialog.class);
      select(users, "nonMemberList", "bob@" + R);
      click(iconButton(users, "right arrow"));
      click(users.btnOK);
      gone(users);
      // Membership is checked in the store once the dialog has closed.
      assertTrue(new LocalAccountManager().getGroup(LocalSecurityManager.SYSTEM_ACCESS_TOKEN, "Users").isMember("bob@" + R));

      click(field(panel, "btnProperties"));
      GroupPropertiesDialog again = window(GroupPropertiesDialog.class);
      select(again, "memberList", "bob@" + R);
      click(iconButton(again, "left arrow"));
      click(again.btnOK);
      gone(again);
      assertFalse(new LocalAccountManager().getGroup(LocalSecurityManager.SYSTEM_ACCESS_TOKEN, "Users").isMember("bob@" + R));

      select(table, "Administrators@" + R);
      edt(() -> table.moveColumn(1, 0));
      click(field(panel, "btnProperties"));
      GroupPropertiesDialog admins = window(GroupPropertiesDialog.class);
      select(admins, "memberList", "administrator@" + R);
      // Taking the administrator out of Administrators is refused on OK; the dialog stays open,
      // and Cancel leaves the group as it was.
      click(iconButton(admins, "left arrow"));
      click(admins.btnOK);
      answer("administrator cannot be removed", "OK");
      click(admins.btnCANCEL);
      gone(admins);
      assertTrue(new LocalAccountManager().getGroup(LocalSecurityManager.SYSTEM_ACCESS_TOKEN, "Administrators").isMember("administrator@" + R));
   }

   /**
    * Runs a second host: a network namespace reached over a veth pair at HOST2, with a host name of
    * its own (which does not resolve, so its realm is LOCALHOST) and its own store, holding carol.
    */
   private static Process startSecondHost() throws Exception
   {
      // The first three commands clear away what an earlier run may have left, and run whatever
      // their result, while the rest are joined with && and stop at the first failure; all of this
      // needs permission to manage network namespaces and links.
      _shell("ip netns del sechost2; ip link del sec-h1; ip netns add sechost2"
         + " && ip link add sec-h1 type veth peer name sec-h2 && ip link set sec-h2 netns sechost2"
         + " && ip addr add 10.251.0.1/24 dev sec-h1 && ip link set sec-h1 up"
         + " && ip netns exec sechost2 ip addr add " + HOST2 + "/24 dev sec-h2"
         + " && ip netns exec sechost2 ip link set sec-h2 up && ip netns exec sechost2 ip link set lo up");

      // The second host works in its own folder beside the test folder, with a copy of the
      // configuration and an emptied store.
      File dir = new File("../host2/security");
      new File(dir, "store").mkdirs();
      new File(dir, "config").mkdirs();
      for (File f : new File("config").listFiles())
         Files.copy(f.toPath(), new File(dir, "config/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
      for (File f : new File(dir, "store").listFiles())
         f.delete();
      // Both programs run in that folder, so they act on its store: first the account manager's
      // main, then the command-line tool fed a script that logs on, adds the account and puts it
      // into Users.
      _run(dir, "\n", "com.hp.cssi.security.LocalAccountManager");
      _run(dir, "logon administrator administrator\nadduser carol pw Clerk\ngrpadd Users carol\nquit\n",
         "com.hp.cssi.security.LocalAccountManagerClui");

      // unshare --uts gives the process its own host name; the sh script sets that name and then
      // replaces itself with the java command, which arrives as $0 and the remaining arguments.
      List<String> cmd = new ArrayList<>(Arrays.asList("ip", "netns", "exec", "sechost2", "unshare", "--uts", "sh", "-c", "hostname host2; exec \"$0\" \"$@\""));
      // java.rmi.server.hostname makes the exported objects carry the address HOST2, so that
      // clients outside the namespace reach them at that address.
      cmd.addAll(SecurityTestSupport.java("-Djava.rmi.server.hostname=" + HOST2, "com.hp.cssi.security.server.RmiSecurityServer"));
      Process server = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "server.out")).start();
      // Waits until the registry inside the namespace answers at HOST2.
      await("the second host", () -> {
         try { return LocateRegistry.getRegistry(HOST2, 5510).lookup("HP CSSI Security Service"); }
         catch (Exception ex) { return null; }
      });
      return server;
   }

   /**
    * The script's output goes to host2.out, and its exit status is not checked.
    */
   private static void _shell(String script) throws Exception
   { new ProcessBuilder("sh", "-c", script).redirectErrorStream(true).redirectOutput(new File("host2.out")).start().waitFor(); }

   private static void _run(File dir, String input, String main) throws Exception
   {
      Process p = new ProcessBuilder(SecurityTestSupport.java(main)).directory(dir).redirectErrorStream(true).redirectOutput(new File("host2.out")).start();
      // The input is written with the platform charset, and closing the stream ends the program's
      // input.
      try (OutputStream in = p.getOutputStream()) { in.write(input.getBytes()); }
      p.waitFor();
   }

   @Test
   public void importChecksTheHostAndCopiesItsAccounts() throws Exception
   {
      Process host2 = startSecondHost();
      try
      {
         ImportUserAccountsDialog dlg = logon(frame.btnImport, "administrator", "administrator", ImportUserAccountsDialog.class);
         click(dlg.btnOK);
         // OK with no server given is refused, and then an address of three parts is refused as
         // badly formed.
         answer("Please enter a server name or an IP address.", "OK");
         edt(() -> dlg.rbIPAddress.setSelected(true));
         edt(() -> dlg.tfIPAddress.setText("1.2.3"));
         click(dlg.btnOK);
         answer("IP address has incorrect format", "OK");
         edt(() -> dlg.tfIPAddress.setText(HOST2));
         click(dlg.btnOK);
         // The login dialog names the second host's realm.
         assertEquals("LOCALHOST", window(LoginDialog.class).lbServerName.getText());
         signIn("administrator", "administrator");
         // The import has finished once the dialog closes.
         gone(dlg);
      }
      finally
      {
         // The finally block stops the second server and removes the namespace and link even when
         // a step fails.
         ClientServerTest.stopServer(host2);
         _shell("ip netns del sechost2; ip link del sec-h1");
      }
      LocalUserAccount carol = account("carol");
      assertEquals("Clerk", carol.desc());
      assertEquals("pw", carol.password());
      // The imported account keeps its description, password and Users membership in the local
      // store.
      assertTrue(new LocalAccountManager().getGroup(LocalSecurityManager.SYSTEM_ACCESS_TOKEN, "Users").isMember("carol@" + R));

      // From the users list and from the groups list, by server name
      click(frame.btnUsers);
      ManageUsersDlg users = window(ManageUsersDlg.class);
      click(field(all(users, UsersListPanel.class).get(0), "btnImport"));
      ImportUserAccountsDialog fromUsers = window(ImportUserAccountsDialog.class);
      edt(() -> fromUsers.tfServerName.setText("localhost"));
      click(fromUsers.btnOK);
      gone(fromUsers);
      edt(users::dispose);

      click(frame.btnGroups);
      ManageGroupsDlg groups = window(ManageGroupsDlg.class);
      click(field(all(groups, GroupsListPanel.class).get(0), "btnImport"));
      ImportUserAccountsDialog fromGroups = window(ImportUserAccountsDialog.class);
      edt(() -> fromGroups.tfServerName.setText("localhost"));
      click(fromGroups.btnOK);
      gone(fromGroups);
   }

   @Test
   public void changePasswordChecksAndChanges() throws Exception
   {
      ChangePasswordDialog dlg = logon(frame.btnChangePassword, "administrator", "administrator", ChangePasswordDialog.class);
      assertEquals("administrator@" + R, dlg.lblUserName.getText());
      // A mismatched confirmation is reported first, then a wrong old password, and only the third
      // try closes the dialog.
      edt(() -> { dlg.tfOldPassword.setText("administrator"); dlg.tfNewPassword.setText("n1"); dlg.tfConfirmNewPassword.setText("n2"); });
      click(dlg.btnOK);
      answer("do not match", "OK");
      edt(() -> { dlg.tfOldPassword.setText("bad"); dlg.tfNewPassword.setText("newpass"); dlg.tfConfirmNewPassword.setText("newpass"); });
      click(dlg.btnOK);
      answer("The password could not be changed.", "OK");
      edt(() -> dlg.tfOldPassword.setText("administrator"));
      click(dlg.btnOK);
      gone(dlg);
      // The store now holds the new password as typed.
      assertEquals("newpass", account("administrator").password());

      // The new password logs on
      SecurityClient.logout(R);
      click(frame.btnUsers);
      signIn("administrator", "newpass");
      window(ManageUsersDlg.class);
   }

   @Test
   public void accountOutsideTheAdministratorsIsDenied() throws Exception
   {
      addAccount("bob", "secret");
      ManageUsersDlg users = logon(frame.btnUsers, "bob", "secret", ManageUsersDlg.class);
      UsersListPanel panel = all(users, UsersListPanel.class).get(0);
      JTable table = field(panel, "usersTable");
      // An account outside the administrators gets a table whose first cell says Access denied, a
      // panel kept at 490 by 300, and no usable action buttons.
      assertEquals("Access denied", table.getValueAt(0, 0));
      assertEquals(new Dimension(490, 300), panel.getPreferredSize());
      for (String b : new String[] { "btnNew", "btnDelete", "btnProperties", "btnImport" })
         assertFalse(b, ((JButton)field(panel, b)).isEnabled());
      edt(users::dispose);

      click(frame.btnGroups);
      // The groups dialog opens on the session already made and shows the same denial.
      GroupsListPanel groups = all(window(ManageGroupsDlg.class), GroupsListPanel.class).get(0);
      assertEquals("Access denied", ((JTable)field(groups, "groupsTable")).getValueAt(0, 0));
      assertFalse(((JButton)field(groups, "btnProperties")).isEnabled());
   }

   @Test
   public void embeddedConfigPanelShowsItsImportButton() throws Exception
   {
      JFrame host = new JFrame();
      // The panel is packed into a plain frame, so its Import button must get a real size from the
      // layout before it is clicked.
      edt(() -> { host.getContentPane().add(new SecurityConfigPanel()); host.pack(); host.setVisible(true); });
      JButton imp = all(host, SecurityConfigPanel.class).get(0).btnImport;
      assertTrue("the Import button has no size", imp.getWidth() > 0 && imp.getHeight() > 0);
      click(imp);
      window(ImportUserAccountsDialog.class);
   }

   @Test
   public void helpButtonsSayThatHelpIsNotAvailable() throws Exception
   {
      ChangePasswordDialog change = logon(frame.btnChangePassword, "administrator", "administrator", ChangePasswordDialog.class);
      // Help in each dialog shows the no-help message, which is answered with OK.
      click(change.btnHelp);
      answer(NO_HELP, "OK");
      edt(change::dispose);

      click(frame.btnImport);
      ImportUserAccountsDialog imp = window(ImportUserAccountsDialog.class);
      click(imp.btnHELP);
      answer(NO_HELP, "OK");
      edt(imp::dispose);

      click(frame.btnUsers);
      UsersListPanel panel = all(window(ManageUsersDlg.class), UsersListPanel.class).get(0);
      click(field(panel, "btnNew"));
      UserPropertiesDialog props = window(UserPropertiesDialog.class);
      click(field(props, "btnHELP"));
      answer(NO_HELP, "OK");
   }
}
