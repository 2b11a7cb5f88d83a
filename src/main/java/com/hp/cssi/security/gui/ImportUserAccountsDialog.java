/*
 * Provides a Swing dialog that copies user accounts and groups from another machine's security
 * domain into the local security domain. The user picks a server name or an IP address with two
 * radio buttons, and formChanged keeps only the matching text field enabled and clears the other
 * one. OK, or Enter in either field, runs applyChanges: it validates the input, logs in to the
 * remote host, reads its users and groups, and writes them locally through a lazily fetched local
 * administration interface, moving names that belong to the remote realm into the local realm. OK
 * closes the dialog only when the import succeeds, and getButtonPressed afterwards reports 1 for
 * OK, 2 for Cancel, or -1 if neither was pressed.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.LocalUserAccount;
import com.hp.cssi.security.LocalUserGroup;
import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.client.ClientLoginDeniedException;
import com.hp.cssi.security.client.SecurityClient;
import com.hp.cssi.security.server.SecurityAdministrationInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * <p>Title: Security GUI</p>
 * <p>Description: Used to import user accounts from security domain of another machine.</p>
 *
 */

public class ImportUserAccountsDialog extends HelpEnabledDialog implements
        DialogStatus {
  /**
   * Resource bundle of localized strings for security system
   */
  protected final static ResourceBundle res =
      SecurityLocalization.getSecurityBundle();

  /**
   * Session token provided to the dialog by the caller or a server before
   * the dialog was opened. Used to access the local security administration.
   */
  protected SessionToken localSessionToken = null;

  /**
   * Name of the computer from which local session token was issued.
   */
  protected String localSecurityHost = null;

  /**
   * Frame that is the parent of this dialog
   */
  protected Frame parent = null;

  /**
   * outerPanel stacks topPanel (row 0, which takes all extra space) above btnPanel (row 1).
   */
  protected JPanel outerPanel = new JPanel();
  protected JPanel topPanel = new JPanel();
  protected JPanel btnPanel = new JPanel();

  protected JButton btnOK = new JButton();
  protected JButton btnCANCEL = new JButton();
  protected JButton btnHELP = new JButton();
  protected SecurityAdministrationInterface localSAI = null;

  /**
   * Holds -1 until a button is pressed, then 1 for OK or 2 for Cancel.
   */
  protected int buttonPressed = -1;
  JRadioButton rbIPAddress = new JRadioButton();
  JRadioButton rbServerName = new JRadioButton();
  JTextField tfServerName = new JTextField();
  JTextArea taComment = new JTextArea();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JTextField tfIPAddress = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  /**
   * Glue in the last row of topPanel that soaks up extra height, so the form rows stay at the top
   * when the dialog is resized.
   */
  Component bottomSpacer;
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Glue in column 0 of btnPanel that pushes the three buttons to the right edge.
   */
  Component helpLeftSpacer;

  /**
   * Constructs a new dialog
   * @param parent parent dialog of the calling dialog
   * @param title title of the dialog
   * @param modal true to display a modal dialog.
   * @param localSessionToken session token to communicate
   * with other security domains
   * @param localSecurityHost name of the host currently running
   * security server
   */
  public ImportUserAccountsDialog(Frame parent, String title, boolean modal,
                                  SessionToken localSessionToken,
                                  String localSecurityHost) {
    super(parent, title, modal);
    this.localSessionToken = localSessionToken;
    this.localSecurityHost = localSecurityHost;
    this.parent = parent;

    // Builds and wires every component; the token and host stored above are only used later, when
    // OK starts an import.
    jbInit();
  }

  /**
   * Constructs a new dialog without a title.
   * @param parent parent frame of the dialog
   * @param localSessionToken session token to communicate
   * with other security domains
   * @param localSecurityHost name of the host currently running
   * security server
   */
  public ImportUserAccountsDialog(Frame parent, SessionToken localSessionToken,
                                  String localSecurityHost) {
    // Passes modal false, but jbInit calls setModal(true), so the dialog ends up modal anyway.
    this(parent, "", false, localSessionToken, localSecurityHost);
  }

  /**
   * Constructs a new dialog with an empty title and without a
   * parent dialog.
   * @param localSessionToken session token to communicate
   * with other security domains
   * @param localSecurityHost name of the host currently running
   * security server
   */
  public ImportUserAccountsDialog(SessionToken localSessionToken,
                                  String localSecurityHost) {
    this(null, "", false, localSessionToken, localSecurityHost);
  }

  /**
   * Constructs a new dialog without a title, without session token
   * and without a parent dialog.
   */
  protected ImportUserAccountsDialog() {
    // Leaves the token and host null. An import then reaches addLocalRealm, which dereferences
    // localSessionToken; the resulting exception is caught in applyChanges and shown as the
    // generic failure message.
    this(null, "", false, null, null);
  }

  /**
   * Displays the dialog
   */
  public void show() {
// move the focus on before showing the dialog
    transferFocus();
    // Moves keyboard focus forward twice before the window appears; once shown, the componentShown
    // listener puts focus in the server-name field.
    transferFocus();
    super.show();
  }

/**
 * This method is called from within the constructor to
 * initialize the form.
 */
  private void jbInit() {
    // The glue components are created here rather than at declaration, so they exist before the
    // layout code below places them.
    bottomSpacer = Box.createGlue();
    helpLeftSpacer = Box.createGlue();

    outerPanel.setLayout(gridBagLayout3);

    topPanel.setLayout(gridBagLayout1);

    topPanel.setOpaque(true);

    getContentPane().setLayout(borderLayout1);
    // Only keyTyped does work. Each keystroke re-applies formChanged, so the enabled state of the
    // two fields always follows the selected radio button.
    tfServerName.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
        tfServerName_keyTyped(e);
      }

      public void keyPressed(KeyEvent e) {

      }

      public void keyReleased(KeyEvent e) {

      }
    });

    tfIPAddress.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
        tfIPAddress_keyTyped(e);
      }

      public void keyPressed(KeyEvent e) {

      }

      public void keyReleased(KeyEvent e) {

      }
    });

    // Leaving either field also re-syncs the fields with the radio selection.
    tfServerName.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        tfServerName_focusLost(e);
      }
    });

    tfIPAddress.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        tfIPAddress_focusLost(e);
      }
    });

    // Switching radio buttons fires this listener on both buttons (one deselected, one selected);
    // each call runs formChanged, and focus moves only on the button that became selected.
    rbServerName.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        rbServerName_itemStateChanged(e);
      }
    });


    rbIPAddress.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        rbIPAddress_itemStateChanged(e);
      }
    });

    // Enter in a text field runs the same path as the OK button, including validation, the import
    // and closing on success.
    tfServerName.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // respond to Enter by activating OK button
        btnOK_actionPerformed(e);
      }
    });

    tfIPAddress.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // respond to Enter by activating OK button
        btnOK_actionPerformed(e);
      }
    });

    // Runs each time the dialog becomes visible and always targets the server-name field, which is
    // the enabled one in the initial state.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        tfServerName.grabFocus();
      }
    });

    getContentPane().add(outerPanel, BorderLayout.CENTER);
    taComment.setOpaque(true);
    taComment.setRows(3);
    // Forces modality regardless of the modal argument given to the constructor.
    setModal(true);
    setResizable(true);
    // The localized title replaces whatever title the constructor passed to the superclass.
    this.setTitle(res.getString(
        "import.users.title"));
    tfIPAddress.setText("");
    rbIPAddress.setText(res.getString("import.users.ipaddress"));
    // Starts in server-name mode: its radio button is selected, its field is enabled, and the IP
    // field is disabled.
    rbIPAddress.setSelected(false);
    rbIPAddress.setMnemonic(KeyEvent.VK_I);
    tfIPAddress.setEnabled(false);
    rbServerName.setText(res.getString("import.users.servername"));
    rbServerName.setSelected(true);
    rbServerName.setMnemonic(KeyEvent.VK_S);
    tfServerName.setEnabled(true);
    tfServerName.setText("");


    // The group makes the two radio buttons mutually exclusive, so exactly one mode is active
    // after the initial selection.
    ButtonGroup bg = new ButtonGroup();
    bg.add(rbIPAddress);
    bg.add(rbServerName);

    // Gives the read-only instruction area the look of a label; the three rows with word wrapping
    // let longer localized text fit.
    taComment.setBackground(UIManager.getColor("Label.background"));
    taComment.setEditable(false);
    taComment.setText(res.getString("import.users.instructions"));

    taComment.setLineWrap(true);
    taComment.setWrapStyleWord(true);

    // topPanel grid: row 0 holds the instructions across both columns, rows 1 and 2 pair each
    // radio button with its field in column 1 (which takes the extra width), and row 3 holds the
    // vertical glue.
    topPanel.add(taComment, new GridBagConstraints(0, 0, 2, 1,
                                                   1.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.
                                                   HORIZONTAL,
                                                   new Insets(10, 10, 10, 10), 0,
                                                   0));
    topPanel.add(rbServerName, new GridBagConstraints(0, 1, 1, 1,
                                                      0.0, 0.0
                                                      , GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 10, 5, 10), 0,
                                                      0));
    topPanel.add(rbIPAddress, new GridBagConstraints(0, 2, 1, 1,
                                                     0.0, 0.0
                                                     , GridBagConstraints.
                                                     WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0, 10, 0, 0), 0,
                                                     0));

    topPanel.add(tfServerName, new GridBagConstraints(1, 1, 1, 1,
                                                      1.0, 0.0
                                                      , GridBagConstraints.CENTER,
                                                      GridBagConstraints.
                                                      HORIZONTAL,
                                                      new Insets(0, 5, 5, 10), 0,
                                                      0));
    // Weights of 1.0 in both directions give topPanel all the spare space in outerPanel.
    outerPanel.add(topPanel, new GridBagConstraints(0, 0, 1, 1,
                                                    1.0, 1.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0,
                                                    0));
    topPanel.add(tfIPAddress, new GridBagConstraints(1, 2, 1, 1,
                                                     1.0, 0.0
                                                     , GridBagConstraints.
                                                     CENTER,
                                                     GridBagConstraints.
                                                     HORIZONTAL,
                                                     new Insets(0, 5, 5, 10), 0,
                                                     0));

    topPanel.add(bottomSpacer, new GridBagConstraints(0, 3, 2, 1,
                                                      1.0, 1.0
                                                      , GridBagConstraints.
                                                      CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));

//Buttons
    setButtons();

    // Sets the initial size of the content; pack or a later resize can change it, since resizing
    // is allowed.
    outerPanel.setPreferredSize(new Dimension(409, 184));

  }

/**
 * Once the dialog stops being modal, the result of executing it
 * should be analyzed. If buttonPressed = -1,
 * then no button was pressed.
 * @return  One of the possible status values.
 * @see com.hp.cssi.security.gui.DialogStatus
 */
  public int getButtonPressed() {
    return buttonPressed;
  }

/**
 * Returns an <code>ImageIcon</code>, or <code>null</code> if the path was invalid.
 * @param path the path to Icon
 * @param description the cations on the Icon
 */
  protected static ImageIcon createImageIcon(String path, String description) {
    // A missing resource gives null, so callers must handle a null icon.
    URL imgURL = ImportUserAccountsDialog.class.getResource(path);
    // getResource returns null when the path is not on the class path; that case prints a message
    // and returns null.
    if (imgURL != null)
      return new ImageIcon(imgURL, description);
    else {
      System.err.println("Couldn't find file: " + path);
      return null;
    }
  }

/**
 * Set up the OK, Cancel and Help buttons and their action listeners
 */
  protected void setButtons() {
    // The Help button uses the action listener supplied by the superclass; setHasHelp can hide it
    // later.
    btnHELP.setMnemonic(KeyEvent.VK_H);
    btnHELP.setText(res.getString("common.button.Help"));
    btnHELP.addActionListener(getHelpActionListener());

    btnHELP.setVisible(true);

    btnCANCEL.setMargin(new Insets(2, 14, 2, 14));

    btnPanel.setOpaque(true);

    btnOK.setText(res.getString("common.button.OK"));


    btnOK.setEnabled(true);
    btnOK.setMnemonic(KeyEvent.VK_K);
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });

    btnCANCEL.setOpaque(true);
    btnCANCEL.setText(res.getString("common.button.Cancel"));
    btnCANCEL.setMnemonic(KeyEvent.VK_C);
    btnCANCEL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCANCEL_actionPerformed(e);
      }
    });

    btnPanel.setLayout(gridBagLayout2);

    // btnPanel grid: the OK, Cancel and Help buttons sit in columns 1 to 3, and the weighted glue
    // added in column 0 takes all the free width.
    btnPanel.add(btnOK, new GridBagConstraints(1, 0, 1, 1,
                                               0.0, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 5, 10, 5), 0, 0));
     btnPanel.add(btnCANCEL, new GridBagConstraints(2, 0, 1, 1,
                                                          0.0, 0.0
                                 , GridBagConstraints.CENTER,
                                 GridBagConstraints.NONE,
                                 new Insets(10, 5, 10, 5), 0, 0));
    btnPanel.add(btnHELP, new GridBagConstraints(3, 0, 1, 1,
                                                 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(10, 5, 10, 10), 0,
                                                 0));
    btnPanel.add(helpLeftSpacer, new GridBagConstraints(0, 0, 1, 1,
        1.0, 0.0
        , GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    // btnPanel has no vertical weight, so it keeps its preferred height at the bottom while
    // topPanel grows.
    outerPanel.add(btnPanel, new GridBagConstraints(0, 1, 1, 1,
                                                    0.0, 0.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.
                                                    HORIZONTAL,
                                                    new Insets(0, 0, 0, 0), 0,
                                                    0));
  }


/**
 * btnOK - process Ok event - call the applyChanges() callback method if true
 * can dispose the dialog
 */
  protected void btnOK_actionPerformed(ActionEvent e) {

    // Set before the import runs, so the value stays 1 even when applyChanges fails and the dialog
    // stays open.
    buttonPressed = 1;
      // The dialog closes only when applyChanges returns true; on failure the user can correct the
      // input and try again.
      if (applyChanges()) {
        dispose();
      }
  }

/**
 * btnCancel - process Cancel event - dispose
 */
  protected void btnCANCEL_actionPerformed(ActionEvent e) {
    // Cancel closes the dialog without touching either security domain.
    buttonPressed = 2;
    dispose(); // just return and don't change anything
  }

  /**
   * Key and focus handlers only forward to formChanged; the event itself is not used.
   */
  void tfServerName_keyTyped(KeyEvent e) {
    formChanged();
  }

  void tfIPAddress_keyTyped(KeyEvent e) {
    formChanged();
  }

  void tfServerName_focusLost(FocusEvent e) {
    formChanged();

  }

  void tfIPAddress_focusLost(FocusEvent e) {
    formChanged();
  }

/**
 * Enables the text field that matches the selected radio button and
 * disables and clears the other one.
 */
  private void formChanged() {
    // The field of the unselected mode is disabled and emptied, so at most one field holds text
    // when applyChanges reads them.
    if (rbIPAddress.isSelected()) {
      tfIPAddress.setEnabled(true);
      tfServerName.setEnabled(false);
      tfServerName.setText("");
    }
    else {
      tfServerName.setEnabled(true);
      tfIPAddress.setEnabled(false);
      tfIPAddress.setText("");
    }

  }

  /**
   * Returns the text before the first '@', for example "alice@SALES" gives "alice", and a name
   * without '@' comes back unchanged. An empty string, or one made only of '@', has no token and
   * throws NoSuchElementException.
   */
  private String stripRealm(String fullName) {
    StringTokenizer t = new StringTokenizer(fullName, "@");
    return t.nextToken();
  }

  /**
   * Appends the realm of the local session token, for example "alice" gives "alice@" followed by
   * that realm; the name is expected to be free of a realm already.
   */
  private String addLocalRealm(String name) {
    return name + "@" + localSessionToken.realm();

  }

  protected SecurityAdministrationInterface getLocalSAI() throws
      ClientLoginDeniedException, com.hp.cssi.security.SecurityException {
    // The interface is fetched once on first use and then reused for every user and group call of
    // this dialog and of later imports.
    if (localSAI == null) {
      localSAI = SecurityClient.
          getAdministrationInterface(localSecurityHost, localSessionToken);
    }

    return localSAI;
  }

   /**
    * applyChanges - Applies all the changes if any and returns if it can dismiss
    * dialog or not.
    * @return true if dialog can be dismissed.
    */
   private boolean applyChanges() {
     // Check that a server name or an IP address was entered.
     String serverName = tfServerName.getText();
     String ipAddress = tfIPAddress.getText();

     // Both fields empty means there is nothing to connect to, so an error box is shown and the
     // dialog stays open.
     if ( (serverName.length() == 0) && (ipAddress.length() == 0)) {
       JOptionPane.showMessageDialog(this,
                                     res.getString(
         "import.users.data.error.message")
                                     ,
                                     res.getString(
         "import.users.data.error.title")
                                     ,
                                     JOptionPane.ERROR_MESSAGE);

       return false;
     }

     // Only a non-empty IP address is checked for format; a server name is passed on as typed.
     if (ipAddress.length() > 0) {
       if (! isIPAddressValid(ipAddress)) {
         JOptionPane.showMessageDialog(this,
                                       "IP address has incorrect format"
                                       ,
                                       res.getString(
             "import.users.data.error.title")
                                       ,
                                       JOptionPane.ERROR_MESSAGE);
         return false;
       }
     }


     // A server name takes precedence; the IP address is used only when the server-name field is
     // empty.
     String hostAddress = serverName.length() != 0 ? serverName : ipAddress;
     try {
       // Logs in to the remote host first, then uses the remote token to get that host's
       // administration interface and to read its users and groups.
       SessionToken remoteSt = SecurityClient.login(hostAddress);
       SecurityAdministrationInterface remoteSAI =
           SecurityClient.getAdministrationInterface(hostAddress, remoteSt);
       String users[] = remoteSAI.getUsers(remoteSt);
       // Users are copied before groups, so the local accounts that group members refer to have
       // already been added or updated.
       copyRemoteUsers(remoteSAI, remoteSt, users);
       String groups[] = remoteSAI.getGroups(remoteSt);
       copyRemoteGroups(remoteSAI, remoteSt, groups);
       return true;
     }
     catch (ClientLoginDeniedException ex) {
       // A denied remote login gets its own message; every other failure, local or remote, falls
       // to the generic handler below. No rollback is done, so entries written before an error
       // stay in place.
       JOptionPane.showMessageDialog(this,
                                     res.getString(
                                     "import.users.unable.to.login") ,
                                     res.getString("common.server.error") ,
                                     JOptionPane.ERROR_MESSAGE);
       ex.printStackTrace();
       return false;

     }
     catch (Exception ex) {
       JOptionPane.showMessageDialog(this,
                                     res.getString(
           "import.users.failure.message")
                                     ,
                                     res.getString("common.server.error") ,
                                     JOptionPane.ERROR_MESSAGE);
       ex.printStackTrace();
       return false;
     }
   }

  private void copyRemoteUsers(SecurityAdministrationInterface remoteSAI,
                               SessionToken remoteSt, String[] remoteUsers) throws
      com.hp.cssi.security.SecurityException, RemoteException,
      ClientLoginDeniedException {
    // Snapshot of the local account names taken once, before the loop; accounts added during the
    // loop are not added to this set.
    String[] localUsers = getLocalSAI().getUsers(localSessionToken);
    HashSet localUserSet = new HashSet();
    for (int i = 0; i < localUsers.length; ++i) {
      localUserSet.add(localUsers[i]);
    }
    for (int i = 0; i < remoteUsers.length; ++i) {
      LocalUserAccount localLua = null;
      String user = remoteUsers[i];
      LocalUserAccount remoteLua = remoteSAI.getUser(remoteSt, user);
      // An account in the remote token's realm is moved into the local realm by renaming, for
      // example "bob" in realm R becomes "bob@" plus the local realm; accounts of any other realm
      // keep their full name.
      if (remoteLua.realm().equals(remoteSt.realm())) {
        localLua = new LocalUserAccount(addLocalRealm(remoteLua.account()),
                                        remoteLua.password(),
                                        remoteLua.desc());
      }
      else {
        localLua = new LocalUserAccount(remoteLua.fullName(),
                                        remoteLua.password(),
                                        remoteLua.desc());
      }
      // The locked flag is copied along with the password and description.
      localLua.setLocked(remoteLua.isLocked());
      // Names already present locally are updated, and all other names are added, so running the
      // import again overwrites the local entries rather than duplicating them.
      if (localUserSet.contains(localLua.fullName())) {
        getLocalSAI().updateUser(localSessionToken, localLua);
      }
      else {
        getLocalSAI().addUser(localSessionToken, localLua);
      }
    }
  }

  private void copyRemoteGroups(SecurityAdministrationInterface remoteSAI,
                                SessionToken remoteSt, String[] groups) throws
      com.hp.cssi.security.SecurityException, RemoteException,
      ClientLoginDeniedException {
    // As with users, the set of local group names is a snapshot taken before the loop.
    String[] localGroups = getLocalSAI().getGroups(localSessionToken);
    HashSet groupSet = new HashSet();
    for (int i = 0; i < localGroups.length; ++i) {
      groupSet.add(localGroups[i]);
    }

    for (int group_i = 0; group_i < groups.length; ++group_i) {
      String group = groups[group_i];
      LocalUserGroup remoteLug = remoteSAI.getGroup(remoteSt, group);

      // The group name loses its remote realm and gains the local one, for example "admins@R"
      // becomes "admins@" plus the local realm.
      String localGroupName = addLocalRealm(stripRealm(group));
      LocalUserGroup localLug = null;
      // An existing local group is loaded, so remote members are added to its current members
      // rather than replacing them.
      if (groupSet.contains(localGroupName)) {
        localLug = getLocalSAI().getGroup(localSessionToken, localGroupName);
      }
      else {
        // A new group is built from the remote full name with its realm removed.
        localLug = new LocalUserGroup(stripRealm(remoteLug.fullName()),
                                      remoteLug.desc());
      }

      String[] members = remoteLug.getMembers();
      for (int user_i = 0; user_i < members.length; ++user_i) {
        // Members from the remote realm are renamed into the local realm like the users above, for
        // example "bob@R" becomes "bob@" plus the local realm; members of other realms are kept as
        // they are.
        if (accountRealm(members[user_i]).equals(remoteSt.realm())) {
          localLug.addUser(addLocalRealm(stripRealm(members[user_i])));
        }
        else {
          localLug.addUser(members[user_i]);
        }
      }
      // updateGroup is called both for groups loaded from the local side and for groups newly
      // built from the remote data.
      getLocalSAI().updateGroup(localSessionToken, localLug);
    }
  }

  private String accountRealm(String account) {
    // Returns the text between the first and second '@', for example "bob@R" gives "R" and "a@b@c"
    // gives "b"; a name without '@' gives "".
    StringTokenizer st = new StringTokenizer(account, "@");
    st.nextToken();
    if (st.hasMoreTokens()) {
      return st.nextToken();
    }
    else {
      return "";
    }
  }

  private boolean isIPAddressValid(String ipAddress) {
    try {
      // Delimiters are returned as tokens, so a valid address is exactly seven tokens: four
      // numbers separated by three dots.
      StringTokenizer st = new StringTokenizer(ipAddress, ".", true);
      String firstOctetText, secondOctetText, thirdOctetText, fourthOctetText;
      String firstDot, secondDot, thirdDot;

      firstOctetText = st.nextToken();
      firstDot = st.nextToken();
      secondOctetText = st.nextToken();
      secondDot = st.nextToken();
      thirdOctetText = st.nextToken();
      thirdDot = st.nextToken();
      fourthOctetText = st.nextToken();
      // Stays empty unless an eighth token exists; the inner catch swallows the
      // NoSuchElementException raised when no token is left.
      String remainder = "";

      try {
        remainder = st.nextToken();
      }
      catch (Exception exc) {}

      // Any extra token rejects the address, for example "1.2.3.4." has a trailing "." and
      // "1.2.3.4.5" has ".5" left over.
      if (remainder.length() > 0) {
        return false;
      }
      // Each separator token must be a single dot.
      if (!firstDot.equals(".") || !secondDot.equals(".") ||
          !thirdDot.equals(".")) {
        return false;
      }

      if (firstOctetText.length() == 0 || secondOctetText.length() == 0 ||
          thirdOctetText.length() == 0 || fourthOctetText.length() == 0) {
        return false;
      }

      int firstOctet, secondOctet, thirdOctet, fourthOctet;

      // A non-numeric part throws NumberFormatException and returns false; for example "1..2.3"
      // makes the second octet text "." and fails here.
      firstOctet = Integer.parseInt(firstOctetText);
      secondOctet = Integer.parseInt(secondOctetText);
      thirdOctet = Integer.parseInt(thirdOctetText);
      fourthOctet = Integer.parseInt(fourthOctetText);

      if (firstOctet < 0 || firstOctet > 255) {
        return false;
      }
      if (secondOctet < 0 || secondOctet > 255) {
        return false;
      }
      if (thirdOctet < 0 || thirdOctet > 255) {
        return false;
      }
      if (fourthOctet < 0 || fourthOctet > 255) {
        return false;
      }
      return true;
    }
    catch (NumberFormatException e) {
      // Fewer than seven tokens also fails, for example "1.2.3" runs out at the third dot and
      // lands in the NoSuchElementException handler.
      return false;
    }
    catch (NoSuchElementException e) {
      return false;
    }
  }

  /**
   * Re-syncs the fields and moves focus to the server-name field when its button becomes selected.
   */
  void rbServerName_itemStateChanged(ItemEvent e) {
    formChanged();
    if (rbServerName.isSelected()) {
      tfServerName.requestFocus();
    }
  }

  /**
   * Same as above for IP mode: the server-name field is cleared and disabled, and focus moves to
   * the IP field.
   */
  void rbIPAddress_itemStateChanged(ItemEvent e) {
    formChanged();
    if (rbIPAddress.isSelected()) {
      tfIPAddress.requestFocus();
    }

  }

/**
 * Makes visible or hides the help button
 * @param status - false hides the help button, true shows it.
 */
  public void setHasHelp(boolean status) {
    super.setHasHelp(status);
    // Keeps the visibility of the Help button in step with the help state held by the superclass.
    btnHELP.setVisible(status); // make visible or not
  }
}
