/*
 * Shows a group's name and description and lets the user move account names between a non-member
 * list and a member list, then sends the whole member list back as an updated group. The
 * constructor reads the group, initialize fills both list models and the labels and centres the
 * dialog, and jbInit then builds the buttons and the two tabs. That order matters because the
 * membership tab sizes its lists from whatever the models hold when it is built. OK and Apply both
 * go through applyChanges, which builds a new group from the member list and sends it through the
 * lazily fetched administration interface. In this code, Apply is enabled only by a member move
 * and is disabled again after a successful update.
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
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A properties dialog for a group account.
 *
 * <p>The dialog holds a tabbed panel with a general tab and a
 * group membership tab.
 *
 */
public class GroupPropertiesDialog extends HelpEnabledDialog implements DialogStatus
{
  /**
   * One bundle, shared by every instance, supplies all visible text, including the title built in
   * the constructor.
   */
  protected static final ResourceBundle res = SecurityLocalization.getSecurityBundle();
  protected SessionToken sessionToken = null;
  protected String securityHost = null;
  protected Frame parent = null;

  protected BorderLayout borderLayout1 = new BorderLayout();
  protected JPanel outerPanel = new JPanel();
  protected JPanel topPanel = new JPanel();
  protected JPanel btnPanel = new JPanel();
  protected JButton btnOK = new JButton();
  protected JButton btnCANCEL = new JButton();
  protected JButton btnHELP = new JButton();
  protected JButton btnAPPLY = new JButton();
  protected JButton btnDELETE = new JButton();
  protected JTabbedPane jTabbedPane1 = new JTabbedPane();

  protected BorderLayout borderLayout2 = new BorderLayout();

   protected JPasswordField tfPassword = new JPasswordField();
   protected JPasswordField tfConfirmPassword = new JPasswordField();
    protected JTextField tfUserName = new JTextField();
  protected JTextField tfDescription = new JTextField();

  protected JLabel labelGroupName = new JLabel();
  protected JLabel labelDescription = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Horizontal strut that jbInit creates before setButtons places it in column 0 of the button row
   * with weight 1.0, pushing the buttons to the right.
   */
  Component component1 = null;
  private JList nonMemberList = null;
  private JList memberList = null;
  private DefaultListModel nonMemberListModel = 
    new DefaultListModel();
  private DefaultListModel memberListModel = 
    new DefaultListModel();
  /**
   * Set by either move handler and never cleared here, so once any member has moved, formChanged
   * keeps Apply enabled.
   */
  private boolean userMembersChanged = false;
  /**
   * Cached by getSAI, so every server call after the first reuses one interface.
   */
  private SecurityAdministrationInterface sai = null;
  /**
   * Group as read in the constructor; applyChanges reuses its name and description, and it stays
   * null if that read threw.
   */
  private LocalUserGroup lug = null;
  private String groupName = null;
  /**
   * Stays -1 until OK sets 1 or Apply sets 0; the value is set before applyChanges runs, so it is
   * recorded even when the update fails.
   */
  private int buttonPressed = -1;

  /**
   * ID map for Help
   */
  protected String generalTabMapID = ""; // the desire topic id
  /**
   * Group membership panel topic ID
   */
  protected String groupMembershipTabMapID = ""; // the desire topic id

  protected JPanel generalTab;
  protected JPanel groupMembershipTab;

  /**
   * Construct an instance of the group properties dialog
   * @param parent
   * @param modal if set true, it will disable the interaction with its parent
   * @param sessionToken
   * @param securityHost The host at which the user authentication is performed
   * @param groupName The group shown in this dialog
   */
  public GroupPropertiesDialog(  Frame parent, boolean modal, 
                                 SessionToken sessionToken,
                                 String securityHost,
                                 String groupName) throws Exception {
    // Set the title to be localized
    super( parent, groupName + " " +
           res.getString("group.properties.title"), modal);
    // These must be stored before getSAI is first called, because getSAI passes securityHost and
    // sessionToken to the security client.
    this.sessionToken = sessionToken;
    this.securityHost = securityHost;
    this.parent = parent;
    this.groupName = groupName;
    try {
      // A failure here is only printed, so construction goes on with lug still null.
      lug = getSAI().getGroup(this.sessionToken, groupName);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // initialize must run before jbInit: jbInit builds the membership tab, which reads the list
    // models to size its lists.
    initialize();
    jbInit();
  }

  public GroupPropertiesDialog() throws Exception
  {
    // Passes no parent, token or host, so initialize centres on the dialog's own screen bounds.
    this(null, false, null, null, "Group");
  }


  /**
   * check which button pressed
   * @return 0 if apply, 1 if ok, otherwise a negative value.
   */
  public int getButtonPressed()
  {
    return buttonPressed;
  };

  protected void jbInit ()
  {

    // Must be created before setButtons, which adds this field to the button panel; adding a null
    // component would throw.
    component1 = Box.createHorizontalStrut(8);
    outerPanel.setLayout(borderLayout1);
    setButtons();

    addPanels();

    this.getContentPane().
      add(outerPanel, BorderLayout.CENTER);
    outerPanel.add(topPanel, BorderLayout.CENTER);
    outerPanel.add(btnPanel, BorderLayout.SOUTH);
  }


  /**
   * Add all the panels to this panel.
   */
  protected void addPanels() {
    // The tab pane fills the centre of the top panel, and the general tab is added first so it is
    // the first tab shown.
    topPanel.setLayout(borderLayout2);

    topPanel.add(jTabbedPane1, BorderLayout.CENTER);
    addGeneralTab();

    // add the group membership panel
    addGroupMembershipPanel();

  }

  public JPanel getGeneralTab() {
    // Built once and cached, so setGeneralTabMapId can attach its help ID to the same panel
    // whether it is called before or after the tab is added.
    if (generalTab == null) {
      generalTab = new JPanel();

        GridBagLayout gridBagLayout1 = new GridBagLayout();
        generalTab.setLayout(gridBagLayout1);

        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();

        label1.setText(res.getString("group.properties.groupname.label"));
        label2.setText(res.getString("group.properties.description.label"));

        // Column 0 holds the two fixed captions; column 1, with weight 1.0, holds the name and
        // description labels and takes any extra width.
        generalTab.add(label1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 20, 3, 5), 0, 0));
        generalTab.add(label2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 20, 0, 5), 0, 0));

        generalTab.add(labelGroupName, new GridBagConstraints(1, 0, 1, 1, 1.0,
              0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 3, 0), 0, 0));

        generalTab.add(labelDescription,
                       new GridBagConstraints(1, 1, 1, 1, 1.0,
                                            0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 0), 0, 0));
    }
    return generalTab;
  }

  private void addGeneralTab() {
    jTabbedPane1.addTab(res.getString("group.properties.general.tab.title"),
                  getGeneralTab());
  }

  protected void initialize() throws Exception {
    // Fills both lists from the server; any exception it throws leaves initialize and the
    // constructor at once.
    loadUserListModels();
    labelGroupName.setText(lug.fullName());
    labelDescription.setText(lug.desc());
    pack();
    // Centres the dialog on the parent's screen, or on its own screen when there is no parent. For
    // example, screen bounds 0,0,1920,1080 and a 400x300 dialog give location (760, 390).
    Rectangle R;
    if (parent != null)
      R = parent.getGraphicsConfiguration().getBounds();
     else
      R = getGraphicsConfiguration().getBounds();
    Rectangle r = getBounds();
    setLocation(R.x + (R.width - r.width) / 2, R.y + (R.height - r.height) / 2);
  }


 public JPanel getGroupMembershipTab() {
    // Built once; memberList and nonMemberList exist only after this runs, and the add and remove
    // handlers use them.
    if (groupMembershipTab == null) {
      groupMembershipTab = new JPanel();

      GridBagLayout gridBagLayout1 = new GridBagLayout();
      groupMembershipTab.setLayout(gridBagLayout1);

      JScrollPane scroll1 = new JScrollPane();
      JScrollPane scroll2 = new JScrollPane();
      memberList = new JList(memberListModel);
      nonMemberList = new JList(nonMemberListModel);


      JButton btnAddMember = new JButton();
      // createImageIcon returns null when the image is missing, and the button is then left
      // without an icon.
      ImageIcon imgAdd = createImageIcon("RightArrow.gif",
                                           "right arrow");
        btnAddMember.setIcon(imgAdd);
        btnAddMember.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnAddMember_actionPerformed(e);
          }
        });

      JButton btnRemoveMember = new JButton();
      ImageIcon imgRemove = createImageIcon("LeftArrow.gif",
                                           "left arrow");
      btnRemoveMember.setIcon(imgRemove);

      btnRemoveMember.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnRemoveMember_actionPerformed(e);
        }
      });

      JTextArea taIsNotMember = new JTextArea();
      JTextArea taIsMember = new JTextArea();
      // These local struts hide the field component1; they only space the arrow buttons
      // vertically.
      Component component1 = Box.createVerticalStrut(8);
      Component component2 = Box.createVerticalStrut(8);

      // modify default sizes for JLists to be larger
      // to find longest user name
      String maxName = "";
      // Finds the longest name across both models, so if they hold "ann" and "bobby" the result is
      // "bobby". Later moves only move names between the two lists, so no name shown later is
      // longer than this one.
      for (Enumeration list = nonMemberListModel.elements();
           list.hasMoreElements(); ) {
        String val = (String)list.nextElement();
        if (val.length() > maxName.length())
          maxName = val;
      }
      for (Enumeration list = memberListModel.elements();
           list.hasMoreElements(); ) {
        String val = (String)list.nextElement();
        if (val.length() > maxName.length())
          maxName = val;
      }

      // Using the same prototype for both lists gives them the same cell width, sized to the
      // longest name.
      nonMemberList.setPrototypeCellValue(maxName);
      memberList.setPrototypeCellValue(maxName);

      scroll1.setViewportView(nonMemberList);
      scroll2.setViewportView(memberList);

      // Non-editable, wrapping text areas with the label background act as two-line headings above
      // the lists.
      taIsNotMember.setBackground(
                      UIManager.getColor("Label.background"));
      taIsNotMember.setOpaque(true);
      taIsNotMember.setRequestFocusEnabled(true);
      taIsNotMember.setToolTipText("");
      taIsNotMember.setText(res.getString("group.properties.user.not.member.label"));
      taIsNotMember.setLineWrap(true);
      taIsNotMember.setRows(2);
      taIsNotMember.setWrapStyleWord(true);
      taIsNotMember.setEditable(false);
      taIsNotMember.setDisabledTextColor(Color.black);
      taIsMember.setBackground(UIManager.getColor("Label.background"));
      taIsMember.setText(res.getString("group.properties.user.is.member.label"));
      taIsMember.setLineWrap(true);
      taIsMember.setRows(2);
      taIsMember.setWrapStyleWord(true);
      taIsMember.setEditable(false);
      taIsMember.setDisabledTextColor(Color.black);

      // Layout grid: non-members are in column 0 and members in column 3, each spanning rows 1 to
      // 4. The arrow buttons sit in rows 2 and 3 of columns 1 to 2. The struts in rows 1 and 4,
      // each with a 50-pixel top inset, hold the buttons apart. The headings are in row 0.
      groupMembershipTab.add(scroll1, new GridBagConstraints(0, 1, 1, 4, 1.0, 
							0.0,
							GridBagConstraints.CENTER, 
							GridBagConstraints.BOTH,
							new Insets(10, 5, 20, 10), 
							0, 0));
      groupMembershipTab.add(scroll2, new GridBagConstraints(3, 1, 1, 4, 1.0, 
							0.0,
							GridBagConstraints.CENTER, 
			    GridBagConstraints.BOTH,
							new Insets(10, 10, 20, 10), 
							0, 0));
      groupMembershipTab.add(btnAddMember,
                       new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 5, 0), 0, 0));
      groupMembershipTab.add(btnRemoveMember,
                       new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 0, 0, 0), 0, 0));

      groupMembershipTab.add(component1,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(50, 0, 0, 0), 0, 0));
      groupMembershipTab.add(component2,
                 new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(50, 0, 0, 0), 0, 0));
      groupMembershipTab.add(taIsNotMember, new GridBagConstraints(0, 0, 1, 
							1, 1.0, 
							0.0,
							GridBagConstraints.CENTER, 
			    GridBagConstraints.BOTH,
							new Insets(0, 5, 0, 10), 
							0, 0));
      groupMembershipTab.add(taIsMember, new GridBagConstraints(3, 0, 1, 
							1, 1.0, 
							0.0,
							GridBagConstraints.CENTER, 
			    GridBagConstraints.BOTH,
							new Insets(0, 10, 0, 10), 
							0, 0));
    }
    return groupMembershipTab;
  }

  private void addGroupMembershipPanel() {
    jTabbedPane1.addTab(res.getString("group.properties.members.tab.title"),
                  getGroupMembershipTab());
  }

  /**
  * Returns an ImageIcon, or null if the path was invalid.
  */
  protected static ImageIcon createImageIcon(String path,
                                           String description) {
    // getResource resolves a relative path against this class's package, so the arrow images must
    // sit beside it. A missing image gives a null icon and a message on stderr.
    URL imgURL = GroupPropertiesDialog.class.getResource(path);
    if (imgURL != null) {
      return new ImageIcon(imgURL, description);
    } else {
      System.err.println("Couldn't find file: " + path);
      return null;
    }
  }

  protected void setButtons()
  {
    // The help listener is attached only when the base dialog reports help; setHasHelp later shows
    // or hides the button.
    btnHELP.setMnemonic('H');
    btnHELP.setText(res.getString("common.button.Help"));
    if (hasHelp()) {
      btnHELP.addActionListener(getHelpActionListener());
      btnHELP.setVisible(true);
    }

    btnCANCEL.setOpaque(true);
    btnCANCEL.setText(res.getString("common.button.Cancel"));
    btnCANCEL.setMnemonic('C');
    btnCANCEL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        btnCANCEL_actionPerformed(e);
      }
    });

    btnOK.setText(res.getString("common.button.OK"));
    btnOK.setEnabled(true);
    btnOK.setMnemonic('K');
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });

    btnAPPLY.setText(res.getString("common.button.Apply"));
    // Apply starts disabled until formChanged sees a member move.
    btnAPPLY.setEnabled(false);
    btnAPPLY.setMnemonic('A');
    btnAPPLY.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        btnAPPLY_actionPerformed(e);
      }
    });

    // Button row order from left to right: stretching strut, Apply, OK, Cancel, Help.
    btnPanel.setLayout(gridBagLayout1);

    btnPanel.add(btnHELP,
                 new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 5, 10, 10), 0, 0));
    btnPanel.add(btnCANCEL,
                 new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 5, 10, 5), 0, 0));
    btnPanel.add(btnOK,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 5, 10, 5), 0, 0));
    btnPanel.add(btnAPPLY,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 5, 10, 5), 0, 0));
    btnPanel.add(component1,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 5, 10, 5), 0, 0));

    // jbInit adds btnPanel to the same place again; adding it again only moves it to the same
    // position.
    outerPanel.add(btnPanel, BorderLayout.SOUTH);
  }

  protected void btnOK_actionPerformed(ActionEvent e)
  {
    buttonPressed = 1;
    // The dialog closes only when the update succeeded; after an error message it stays open with
    // the user's lists unchanged.
    if (applyChanges())
      dispose();
  }

  protected void btnAPPLY_actionPerformed(ActionEvent e)
  {
    buttonPressed = 0;
    applyChanges();
  }

  protected void btnCANCEL_actionPerformed(ActionEvent e)
  {
    // Sends nothing to the server and leaves buttonPressed as it was.
    dispose();
  }

  protected void btnAddMember_actionPerformed(ActionEvent e) {
    // With nothing selected this returns before setting the change flag, so Apply is not enabled.
    if (nonMemberList.getSelectionModel().isSelectionEmpty())
      return;
    Object values[] = nonMemberList.getSelectedValues();
    // Each selected name is removed from one model and appended to the end of the other, so moved
    // names go after the existing ones.
    for (int i = 0; i < values.length; i++) {
      nonMemberListModel.removeElement(values[i]);
      memberListModel.addElement(values[i]);
    }
    userMembersChanged = true;
    formChanged();
  }

  protected void btnRemoveMember_actionPerformed(ActionEvent e) {
    // Mirror of the add handler, moving selected members back to the non-member list.
    if (memberList.getSelectionModel().isSelectionEmpty())
      return;
    Object values[] = memberList.getSelectedValues();
    for (int i = 0; i < values.length; i++) {
      memberListModel.removeElement(values[i]);
      nonMemberListModel.addElement(values[i]);
    }
    userMembersChanged = true;
    formChanged();
  }

  // return true if changes are applied
  // false otherwise
  protected boolean applyChanges() {
    // Builds a fresh group rather than changing lug, so the member list sent is exactly the
    // current contents of memberListModel.
    LocalUserGroup newLug = null;

    boolean hasAdmin = false;
    try {
      newLug = new LocalUserGroup(lug.fullName(), lug.desc());
    } catch (com.hp.cssi.security.SecurityException ex) {
      JOptionPane.showMessageDialog(this,
                               res.getString("group.properties.illegal.group.name"),
                                     res.getString("common.account.error"),
                                     JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // A name that addUser rejects gets its own error dialog, but the loop goes on. That name is
    // still checked for the protected account.
    for (int i = 0; i < memberListModel.getSize(); i++) {
      String user = (String)memberListModel.getElementAt(i);
      try {
        newLug.addUser(user);
      } catch (com.hp.cssi.security.SecurityException ex) {
        JOptionPane.showMessageDialog(this,
                                res.getString("group.properties.illegal.account.name"),
                                res.getString("common.account.error"),
                                JOptionPane.ERROR_MESSAGE);
      }
      // Compares the account part of each member name with the protected account. Finding it once
      // is enough to let an Administrators group pass the check below.
      if (LocalUserAccount.accountName(user).equals(LocalUserAccount.protectedAccount()))
        hasAdmin = true;
    }

    // if it's Administrators group, don't allow to remove
    // Administrator account
    if (groupName.startsWith("Administrators") && !hasAdmin) {
      JOptionPane.showMessageDialog(this,
                              res.getString("group.properties.remove.admin.error"),
                              res.getString("common.account.error"),
                              JOptionPane.ERROR_MESSAGE);
      return false;
    }

    try {
      // Apply is disabled only after the server accepts the update; on failure it stays enabled so
      // the user can retry.
      getSAI().updateGroup(sessionToken, newLug);
      btnAPPLY.setEnabled(false);
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this,
                                    res.getString("group.properties.modify.failure"),
                                    res.getString("common.server.error"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  };

  /**
   * Enables Apply exactly when the move flag is set.
   */
  protected void formChanged() {
    if (userMembersChanged)
      btnAPPLY.setEnabled(true);
    else
      btnAPPLY.setEnabled(false);
  }

  protected SecurityAdministrationInterface getSAI()
    throws ClientLoginDeniedException,
           com.hp.cssi.security.SecurityException {
    // The first call connects with the stored host and token; a failure throws and leaves sai
    // null, so the next call tries again.
    if (sai == null)
      sai = SecurityClient.getAdministrationInterface(securityHost, sessionToken);
    return sai;
  }

  protected void loadUserListModels()
    throws ClientLoginDeniedException,
           RemoteException,
           com.hp.cssi.security.SecurityException {
    String allUsers[] = getSAI().getUsers(sessionToken);
    // Reads the group again into a local that hides the field lug, so the lists reflect the server
    // state at this moment.
    LocalUserGroup lug = getSAI().getGroup(sessionToken, groupName);
    String memberUsers[] = lug.getMembers();
    // Members are added first so that the loop below can exclude them. A member missing from the
    // full user list still appears as a member.
    for (int i = 0; i < memberUsers.length; i++) {
      memberListModel.addElement(memberUsers[i]);
    }
    for (int i = 0; i < allUsers.length; i++) {
      // contains compares with equals, so a user goes into exactly one of the two lists. Both
      // loops only append, so calling this method twice would duplicate entries.
      if (!memberListModel.contains(allUsers[i]))
        nonMemberListModel.addElement(allUsers[i]);
    }

  };

  // overide to get the current tab topic ID
  public void btnHELP_actionPerformed(ActionEvent e) {
    // Each tab carries its own help ID as a client property, so help opens the topic for whichever
    // tab is showing. A tab whose ID was never set passes null.
    JComponent selectedComponent = getCurrentSelectedComponent();
    String helpMapId = (String)selectedComponent.
      getClientProperty("HELP_MAP_ID_KEY");
    setHelpMapId(helpMapId);

    super.btnHELP_actionPerformed(e);
  }

  protected JComponent getCurrentSelectedComponent() {
    JComponent selectedComponent = (JComponent) jTabbedPane1.getSelectedComponent();
    return selectedComponent;
  }


  /**
    * Set the topic ID for the general tab
    */
  public void setGeneralTabMapId(String id) {
    generalTabMapID = id;
    // Stores the ID both in the field and on the tab panel; the panel copy is what the help
    // handler reads.
    getGeneralTab().putClientProperty("HELP_MAP_ID_KEY", generalTabMapID);
  }

  /**
   * Return the topic ID for the general tab
   * @return String
   */
  public String getGeneralTabMapId() {
    return generalTabMapID;
  }

  public void setGroupMembershipTabMapID(String id) {
    // Same as the general tab setter, but for the membership tab; getGroupMembershipTab builds
    // that tab first if it does not exist yet.
    groupMembershipTabMapID = id;
    getGroupMembershipTab().putClientProperty("HELP_MAP_ID_KEY",
                                              groupMembershipTabMapID);
  }

  /**
   * Return the topic ID for the group membership tab
   * @return String
   */
  public String getGroupMembershipTabMapID() {
    return groupMembershipTabMapID;
  }

  // Set the Help enabled or disabled and show or hide
  // the Help button accordingly
  public void setHasHelp(boolean status) {
    // Keeps the button's visibility in step with the help state held by the base dialog.
    super.setHasHelp(status);
    btnHELP.setVisible(status);
  }

}
