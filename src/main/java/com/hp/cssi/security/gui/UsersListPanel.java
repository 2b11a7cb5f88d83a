/*
 * Shows the security server's user accounts in a read-only table, with buttons to import, create,
 * delete and edit accounts. The constructor stores the session token and host, then jbInit builds
 * a UsersTableModel that pulls each user's name, lock state, groups and description through the
 * administration interface that getSAI fetches once and caches. If loading fails, the model holds
 * a one-cell message and reports no privilege, which disables all four buttons. After a change,
 * updateUsersTable swaps in a fresh model and re-sizes the columns. Help map IDs set through the
 * setters are handed to each dialog when a handler opens it.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.LocalUserAccount;
import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.client.ClientLoginDeniedException;
import com.hp.cssi.security.client.SecurityClient;
import com.hp.cssi.security.server.SecurityAdministrationInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class UsersListPanel extends HelpEnabledPanel {
	
	protected final static ResourceBundle res = SecurityLocalization.getSecurityBundle();

	/**
	 * Loaded during class initialization. A missing image leaves the icon null.
	 */
	private static final ImageIcon lockedIcon = createImageIcon(
			"Locked.gif", "locked icon");
	/**
	 * Both icons are loaded once, when the class initializes, and are shared by every table row;
	 * JTable draws ImageIcon cells as pictures because getColumnClass reports the class of the
	 * row-0 value.
	 */
	private static final ImageIcon unlockedIcon = createImageIcon(
			"Unlocked.gif", "unlocked icon");

	// Constants to identify fields in the users table
	private static final int NAME_COL = 0;
	/**
	 * These indices must match the order of columnNames in UsersTableModel, since they are used
	 * both to fill the data rows and to pick columns in sizeTableColumns and the handlers.
	 */
	private static final int LOCKED_COL = 1;
	private static final int GROUP_COL = 2;
	private static final int DESC_COL = 3;

	// Security connection parms
	private SessionToken sessionToken = null;
	/**
	 * The token and host are used by getSAI and are also passed to every properties and import
	 * dialog this panel opens.
	 */
	private String securityHost = null;

	// Panels
	private JPanel btnPanel = new JPanel();
	private JPanel topPanel = new JPanel();

	// Controls
	private JLabel labelUsers = new JLabel();
	/**
	 * Created by buildTable in jbInit; later only its model is replaced, so the same JTable stays
	 * inside the scroll pane.
	 */
	private JTable usersTable = null;
	private JScrollPane usersScrollPane = new JScrollPane();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JButton btnDelete = new JButton();
	private JButton btnProperties = new JButton();
	private JButton btnNew = new JButton();
	private JButton btnImport = new JButton();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * A horizontal strut placed at grid column 0 with weightx 1.0 takes all spare width, so the
	 * four buttons sit at the right edge.
	 */
	private Component component1;

	// Security administration interface
	private SecurityAdministrationInterface sai = null;

	/** The MapID for the properties dialog */
	protected String propertiesMapID = "";

	/** The mapID for the general tab of the properties dialog */
	protected String propertiesGeneralTabMapID = "";

	/** The mapID for the groupmembership tab of the properties dialog */
	protected String propertiesGroupMembershipTabMapID = "";

	/** The mapID for the import dialog */
	protected String importMapID = "";

  /** The map ID for the new user dialog */
  protected String newUserMapID = "";
	
  /** The mapID for the general tab of the new user dialog */
  protected String newUserGeneralTabMapID = "";
	
  /** The mapID for the groupmembership tab of the new user dialog */
  protected String newUserGroupMembershipTabMapID = "";

  /** Whether the column widths still need to be set. */
  private boolean firstTimeShown = true;

  /**
   * Exceptions from jbInit are only printed, so a failure leaves the panel without the parts built
   * after that point.
   */
  public UsersListPanel(SessionToken aSessionToken, String aSecurityHost) {
    this.sessionToken = aSessionToken;
    this.securityHost = aSecurityHost;

    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The table must be built before setButtons, because the privilege flag comes from the model.
   * sizeTableColumns runs before the fixed 490 x 300 preferred size is set, so on this first pass
   * it divides the size computed by the layout.
   */
  void jbInit() throws Exception {
    component1 = Box.createHorizontalStrut(8);
    this.setLayout(new BorderLayout());
    topPanel.setLayout(gridBagLayout1);
    labelUsers.setFont(new Font("Dialog", Font.BOLD, 11));
    labelUsers.setText(res.getString("user.properties.panel.title"));

    // Build the table
    usersTable = buildTable();
    usersScrollPane.getViewport().add(usersTable, null);

    // Determine if functionality should be limited based on access
    UsersTableModel model = (UsersTableModel)usersTable.getModel();
    // setButtons adds a new listener to each button every time it runs, so it is called only once,
    // from here.
    setButtons(model.userHasPriviledge());

    // Lay everything out
    topPanel.add(labelUsers, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 34, 0));
    // Weights of 1.0 in both directions let the scroll pane take all the space the label does not
    // need.
    topPanel.add(usersScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
    this.add(topPanel, BorderLayout.CENTER);
    this.add(btnPanel, BorderLayout.SOUTH);
    sizeTableColumns();
    this.setPreferredSize(new Dimension(490, 300));
  }

  /* 
     Builds a table from model data
  */
  private JTable buildTable() throws ClientLoginDeniedException {
    // The model does all of its server calls inside its constructor and catches every Exception,
    // so an access failure produces the error table here instead of an exception.
    UsersTableModel model = new UsersTableModel(this);
    JTable table = new JTable(model);
    // Single selection ensures getSelectedRow in the handlers names exactly one user.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        
    return table;
  }
	
  /** Returns an ImageIcon, or null if the path was invalid. */
  protected static ImageIcon createImageIcon(String path,
                                             String description) {
    // getResource resolves the name relative to this class's package; a missing file prints a
    // message to standard error and returns null.
    URL imgURL = UsersListPanel.class.getResource(path);
    if (imgURL != null) {
      return new ImageIcon(imgURL, description);
    } else {
      System.err.println("Couldn't find file: " + path);
      return null;
    }
  }
	
  /*
    Sets up buttons for the dialog. Disables buttons if the 
    currently logged in user does not have the privileges to do
    all administrative operations
  */
  protected void setButtons(boolean userHasPriviledge) {
    btnDelete.setSelected(false);
    btnDelete.setText(res.getString("common.button.Delete"));
    btnDelete.setMnemonic('D');
    btnDelete.addActionListener(
				new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
							btnDelete_actionPerformed(e);
							}
						});
    btnProperties.setOpaque(true);
    btnProperties.setText(res.getString("common.button.Properties"));
    btnProperties.setMnemonic('T');
    btnProperties.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						btnProperties_actionPerformed(e);
					}
				});

    btnNew.setOpaque(true);
    btnNew.setText(res.getString("common.button.New"));
    btnNew.setMnemonic('N');
    btnNew.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						btnNew_actionPerformed(e);
					}
				});

    btnImport.setOpaque(true);
    btnImport.setText(res.getString("common.button.Import"));
    btnImport.setMnemonic('M');
    btnImport.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						btnImport_actionPerformed(e);
					}
				});

    btnPanel.setLayout(gridBagLayout2);

    // Grid columns set the order from left to right: spacer 0, Import 1, New 2, Delete 3,
    // Properties 4.
    btnPanel.add(btnProperties, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

    btnPanel.add(btnDelete, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));

    btnPanel.add(btnNew, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));

    btnPanel.add(btnImport, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));

    btnPanel.add(component1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
    this.add(topPanel, BorderLayout.CENTER);
    this.add(btnPanel, BorderLayout.SOUTH);

    // The flag is false only when the model fell into its error branch, so no administrative
    // action can start from an error table.
    if (!userHasPriviledge) {
      btnDelete.setEnabled(false);
      btnImport.setEnabled(false);
      btnNew.setEnabled(false);
      btnProperties.setEnabled(false);
    }
  }

  protected void sizeTableColumns() {

    // updateUsersTable resets this to true, because setModel recreates the columns and drops their
    // widths.
    // An error table has a single column, and keeps its default width.
    if(firstTimeShown && usersTable.getColumnCount() == 4)
    {
      // Spread the panel's preferred width over the columns by fixed proportions.
      int totalWidth = getPreferredSize().width;		
      // Example: a preferred width of 490 gives 147, 49, 147 and 147 pixels, the casts truncating
      // any fractions.
      usersTable.getColumnModel().getColumn(NAME_COL).setPreferredWidth((int)(totalWidth*.30));
      usersTable.getColumnModel().getColumn(LOCKED_COL).setPreferredWidth((int)(totalWidth*.10));
      usersTable.getColumnModel().getColumn(GROUP_COL).setPreferredWidth((int)(totalWidth*.30));
      usersTable.getColumnModel().getColumn(DESC_COL).setPreferredWidth((int)(totalWidth*.30));
      firstTimeShown = false;
    }

  }

  /*
    Return a Security administration interface to the current session token
   */
  protected SecurityAdministrationInterface getSAI() throws ClientLoginDeniedException, com.hp.cssi.security.SecurityException
  {
    // The interface is fetched on the first call and reused afterward; if the fetch throws, sai
    // stays null and the next call tries again.
    if (sai == null) {
      sai = SecurityClient.getAdministrationInterface(securityHost, sessionToken);
    }
						
    return sai;
  }


  /*
    Internal Table model to hold data for the users table
  */
  static class UsersTableModel extends AbstractTableModel {
		
    /**
     * Gives the static nested model access to getSAI, the session token and stripRealm.
     */
    private final UsersListPanel panel;
	
    String[] columnNames;
    /**
     * Holds one row of four cells per user, or a single row with one message cell after a failure.
     */
    Object[][] data;
    boolean userHasPriviledge;

    /**
     * Builds the table model, capturing { userName, IsLocked, Groups, description }.
     * Catches any exception and builds a data set containing just a message.
     */

    public UsersTableModel(UsersListPanel panel) {
      this.panel = panel;
      columnNames = null;
      data = null;
      userHasPriviledge = true;
      try {		
	columnNames = new String[] { res.getString("user.properties.panel.column.name"), 
				     res.getString("user.properties.panel.column.locked"),
				     res.getString("user.properties.panel.column.membership"),
				     res.getString("user.properties.panel.column.description")
	};
				
	// Loading n users takes 2n + 1 server calls: one for the name list, then getUser and
	// getUserGroups for each name.
	SecurityAdministrationInterface sai = panel.getSAI();				
				
	String userNames[] = sai.getUsers(panel.sessionToken);		
				
	data = new Object[userNames.length][4];
	for (int i = 0; i < userNames.length; i++) {
	  data[i][NAME_COL] = userNames[i];
	  LocalUserAccount acct = sai.getUser(panel.sessionToken, userNames[i]);
	  String[] groups = sai.getUserGroups(panel.sessionToken, userNames[i]);
	  String groupList = "";						
	  for (int g = 0; g < groups.length; g++) {
	    // Example: groups {"admins@realmA", "users@realmB"} become "admins, users", with no
	    // separator after the last entry.
	    groupList += panel.stripRealm(groups[g]);
	    if (g < groups.length - 1) {
	      groupList += ", ";
	    }
	  }				  
	  data[i][LOCKED_COL] = acct.isLocked()? lockedIcon : unlockedIcon;
	  data[i][GROUP_COL] = groupList;
	  data[i][DESC_COL] = acct.desc();
	  userHasPriviledge = true;
	}			
      } catch (Exception ex) {
	// Any exception in the try block, including one from getSAI or a single failed per-user
	// lookup, discards all loaded rows and replaces the columns with one message column.
	columnNames = new String[] { res.getString("common.security.error") };
	data = new Object[1][1];
	data[0][0] = res.getString("common.access.denied");
	userHasPriviledge = false;				
      }		
    }
		
    public boolean userHasPriviledge() {
      return userHasPriviledge;
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return data.length;
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
      return data[row][col];
    }

    public Class getColumnClass(int c) {
      // Because the class is read from row 0, all rows in a column are rendered as that row's
      // type.
      return getValueAt(0, c).getClass();
    }

    /**
     * Every cell is read-only; changes go through the properties dialog.
     */
    public boolean isCellEditable(int row, int col) {
      return false;

		}
	}

  /* ---------------------------------------------------------------
     Event Handlers
     ---------------------------------------------------------------
  */

  protected void btnDelete_actionPerformed(ActionEvent e) {
		
    if (usersTable.getSelectedRowCount() == 0) {
      JOptionPane.showMessageDialog(this, res.getString("user.properties.panel.please.select.error"), 
				    res.getString("user.properties.panel.delete.user.title"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
		
    /* Get selected userName */
    int row = usersTable.getSelectedRow();		
    // No row sorter is installed, so the selected view row is also the model row, and NAME_COL
    // holds the full account name.
    String acctName = (String) usersTable.getModel().getValueAt(row, NAME_COL);						

    // The name, passed through LocalUserAccount.accountName, is compared with the protected
    // account, and a match is refused before the user is ever asked to confirm.
    if( LocalUserAccount.accountName(acctName).equals(LocalUserAccount.protectedAccount()) ){	 	  					
      JOptionPane.showMessageDialog(this, res.getString("user.properties.panel.delete.error.message"),
				    res.getString("user.properties.panel.delete.error.title"),
				    JOptionPane.ERROR_MESSAGE);
      return;
    }

    /* Make them verify delete operation */

    int result = JOptionPane.showConfirmDialog(this, res.getString("user.properties.panel.confirm.delete.message"), 
					       res.getString("user.properties.panel.confirm.delete.title"),	
					       JOptionPane.YES_NO_OPTION);
		
    // Any answer other than Yes, including closing the confirmation box, leaves the account
    // untouched.
    if (result != JOptionPane.YES_OPTION) {
      return;
    }
		
    /* Delete user */		
    try {
      // updateUsersTable catches its own failures inside the model, so the error box appears only
      // when getSAI or deleteUser throws.
      getSAI().deleteUser(sessionToken, acctName);			
      updateUsersTable();
    } catch (Exception ex) {				
      JOptionPane.showMessageDialog(this, res.getString("user.properties.panel.access.error.message"),										
				    res.getString("common.server.error"),											 	  
				    JOptionPane.ERROR_MESSAGE);					
    }							
  }	
	
  protected void btnProperties_actionPerformed(ActionEvent e) {   
    // getSelectedRow returns -1 when nothing is selected, which sends control to the message in
    // the else branch.
    int row = usersTable.getSelectedRow();
    if (row > -1) {				
      String name = (String) usersTable.getModel().getValueAt(row, NAME_COL);			
      UserPropertiesDialog dlg = null;			

      try {
	// The dialog is built with the selected name; btnNew builds the same dialog type with a null
	// name.
	dlg = new UserPropertiesDialog(null, sessionToken, securityHost, name);						
      } catch (Exception ex) {
	ex.printStackTrace();
	JOptionPane.showMessageDialog(this, res.getString("user.properties.panel.retrieve.error.message") + " " + name,										
				      res.getString("common.server.error"),											 	  
				      JOptionPane.ERROR_MESSAGE);
	return;
      }

      // Help settings must be applied before show, since the dialog reads them while it is on
      // screen.
      dlg.setHelpSet(getHelpSet());
      
      dlg.setGeneralTabMapId(getPropertiesGeneralTabMapId());
      dlg.setGroupMembershipTabMapID(getPropertiesGroupMembershipTabMapId());
      dlg.setHasHelp(hasHelp());
      dlg.show();
      // accountChanged is read after show returns, and the table is rebuilt only when it reports
      // true, avoiding a full reload of every user after a cancelled edit.
      if (dlg.accountChanged()) {
	updateUsersTable();
      }								
    } else {
      JOptionPane.showMessageDialog(this, res.getString("user.properties.panel.please.select.error"), 
				    res.getString("user.properties.panel.view.properties.title"), JOptionPane.INFORMATION_MESSAGE);
    }
  }

  protected void btnNew_actionPerformed(ActionEvent e) {
		
    UserPropertiesDialog dlg = null;
		
    try {
      dlg = new UserPropertiesDialog(null, sessionToken, securityHost, null);						
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, res.getString("user.properties.panel.communication.error.message"),										 									    
				    res.getString("common.server.error"),												 								    
				    JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    dlg.setHelpSet(getHelpSet());
    dlg.setGroupMembershipTabMapID(getNewUserGroupMembershipTabMapId());
    dlg.setGeneralTabMapId(getNewUserGeneralTabMapId());
    dlg.setHasHelp(hasHelp());
    dlg.show();
		
    if (dlg.accountChanged()) {
      updateUsersTable();
    }
  }

  protected void updateUsersTable() {			
			
    // Update model
    UsersTableModel model = new UsersTableModel(this);						
    // setModel recreates the table's columns, discarding their widths, which is why the flag is
    // reset and sizeTableColumns runs again below.
    usersTable.setModel(model);
    // The model is already installed, so this event only asks the table to repaint its rows.
    model.fireTableDataChanged();
    firstTimeShown = true;
    // Resize columns again.
    sizeTableColumns();
  }
	
  void btnImport_actionPerformed(ActionEvent e) {

    // Unlike the properties dialogs, the import dialog takes only the token and host, and the
    // table is reloaded when it reports its OK button.
    ImportUserAccountsDialog dlg = new ImportUserAccountsDialog(sessionToken, securityHost);
    dlg.setHelpSet(getHelpSet());
    dlg.setHelpMapId(getImportMapId());
    dlg.setHasHelp(hasHelp());
    dlg.show();
    // 1 is the dialog's OK button
    if (dlg.getButtonPressed() == 1) {
      updateUsersTable();
    }			
  }
	
  private String stripRealm(String fullName) {
    StringTokenizer t = new StringTokenizer(fullName,"@");
    return t.nextToken();		
  }	
	
  /**
   * Map IDs are read when a handler opens its dialog, so a change here affects only dialogs opened
   * later.
   */
  public void setImportMapId(String id) {
    importMapID = id;
  }

  public String getImportMapId() {
    return importMapID;
  }

  public void setNewUserGeneralTabMapId(String id) {
    newUserGeneralTabMapID = id;
  }

  public String getNewUserGeneralTabMapId() {
    return newUserGeneralTabMapID;
  }

  public void setNewUserGroupMembershipTabMapId(String id) {
    newUserGroupMembershipTabMapID = id;
  }

  public String getNewUserGroupMembershipTabMapId() {
    return newUserGroupMembershipTabMapID;
  }

  public void setPropertiesGeneralTabMapId(String id) {
    propertiesGeneralTabMapID = id;
  }

  public String getPropertiesGeneralTabMapId() {
    return propertiesGeneralTabMapID;
  }

  public void setPropertiesGroupMembershipTabMapId(String id) {
    propertiesGroupMembershipTabMapID = id;
  }

  public String getPropertiesGroupMembershipTabMapId() {
    return propertiesGroupMembershipTabMapID;
  }


}
