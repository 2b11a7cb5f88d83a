/*
 * Shows a dialog for creating a local user account, or editing an existing one, and choosing its
 * group memberships through the security administration interface. The constructor picks new-user
 * or edit mode from whether an account name is given. It then loads the account and the group
 * lists from the server before building the tabs, because the list widths are taken from the
 * filled models. Field edits and list moves call formChanged, which compares the form to the
 * loaded account to enable Apply. OK and Apply both go through applyChanges, which validates the
 * input and then adds or updates the user together with its full member group list; the caller
 * reads buttonPressed and accountChanged afterwards.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.LocalUserAccount;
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Security: UserPropertiesDialog
 * ---------------
 * Description: Displays a dialog which allows the user to create a user
 * account or edit its properties and group membership.
 * ---------------
 */
public class UserPropertiesDialog extends HelpEnabledDialog implements DialogStatus{
	/**
	 * Source of every displayed string; getString throws MissingResourceException when a key is
	 * absent, so each key used here must exist in the bundle.
	 */
	protected static final ResourceBundle res = SecurityLocalization.getSecurityBundle();

	//-------------------------------------------------------------
	// Data Members
	//-------------------------------------------------------------
	protected int buttonPressed = -1;
	/**
	 * Kept so initialize can center the dialog on the parent's screen; when it is null the
	 * dialog's own screen is used.
	 */
	private Frame parent = null;
	//
	// The outer panel for the dialog.  This is at the top-most level.
	//
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel outerPanel = new JPanel();
	private JPanel topPanel = new JPanel();
	private JPanel btnPanel = new JPanel();
	private JButton btnOK = new JButton();
	private JButton btnCANCEL = new JButton();
	private JButton btnHELP = new JButton();
	private JButton btnAPPLY = new JButton();
	/**
	 * Both move buttons stay null until getGroupMembershipTab builds them.
	 */
	private JButton btnAddMember = null;
	private JButton btnRemoveMember = null;
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPasswordField tfPassword = new JPasswordField();
	private JPasswordField tfConfirmPassword = new JPasswordField();
	JTextField tfUserName = new JTextField();
  private JTextField tfDescription = new JTextField();
  private JCheckBox cbLocked = new JCheckBox();
  /**
   * The lists are created lazily in getGroupMembershipTab, but their models are filled earlier by
   * loadGroupListModels; the move handlers remove from one model before adding to the other, so a
   * moved group does not appear in both.
   */
  private JList nonMemberList = null;
  private JList memberList = null;
  private DefaultListModel nonMemberListModel = new DefaultListModel();
  private DefaultListModel memberListModel = new DefaultListModel();
  /**
   * Starts as true only when no account name was given, and becomes false once applyChanges has
   * added the account to the server.
   */
  private boolean newUser = false;

   /**
    * Opened on first use by getSAI and reused for every later server call.
    */
   private SecurityAdministrationInterface sai = null;


  /**
   * Remains null for a new user until applyChanges creates it; formChanged and applyChanges
   * compare the fields to it and update it in edit mode.
   */
  private LocalUserAccount lua = null;
  private String accountName = null;
  private String securityHost = null;
  private SessionToken sessionToken = null;
  /**
   * Set by the add and remove member buttons so that formChanged enables Apply; it is cleared only
   * after a new user is added.
   */
  private boolean groupMembersChanged = false;

  /**
   * Used by setButtons for the button row; the two tab builders declare local layouts of the same
   * name, which shadow this field.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Horizontal strut placed in column 0 of the button row with weight 1, so it takes up the spare
   * width and pushes the buttons to the right.
   */
  Component component1;
  /**
   * Becomes true after any successful add or update, so the caller can tell whether to refresh its
   * view of the accounts.
   */
  private boolean accountChanged = false;

  /**
   * The panel that constains the administrative info for the user:
   * Name, desc, etc.  General Tab.
   */
  protected JPanel generalTab;

  /**
   * The panel that allows the admin to set the group membership for
   * a user.
   */
  protected JPanel groupTab;

  /**
   * The map ID to assign to the general tab when the help button
   * is pressed.
   */
  protected String generalTabMapID = "";

  /**
   * The map ID to set when the help button is pressed on the
   * group membership tab.
   */
  protected String groupMembershipTabMapID = "";

  /**
   * Creates the dialog.  A null account name opens it for a new user.
   */
  public UserPropertiesDialog(Frame parent, SessionToken sessionToken, String securityHost, String accountName) throws Exception{
  	super(parent, "", true);
  	this.parent = parent;
  	this.securityHost = securityHost;
  	this.sessionToken = sessionToken;
  	this.accountName = accountName;
  	// A non-null name opens the dialog in edit mode titled with that name; a null name opens it in
  	// new-user mode, where Apply is hidden.
  	if(accountName != null)
  	{
  		newUser = false;
  		setTitle(accountName+" "+res.getString("user.properties.dialog.title"));
  	}
  	else
  	{
  		newUser = true;
  		btnAPPLY.setVisible(false);
  		setTitle(res.getString("user.properties.dialog.new.user"));
  	}

  	// initialize must run before jbInit because getGroupMembershipTab sizes both lists from the
  	// group models that initialize fills; any server failure propagates out of the constructor.
  	initialize();
  	jbInit();
  	// The name can be typed only for a new account, because edit mode updates the loaded account
  	// and never renames it.
  	tfUserName.setEditable(newUser);
  }

  public UserPropertiesDialog() throws Exception{
  	this(null, null, null, null);
  }

  /**
   * True once applyChanges has stored a change on the server, even if the dialog was later
   * cancelled.
   */
  public boolean accountChanged()
  {
  	return accountChanged;
  }

  /**
   * Returns -1 until a button is used, then 1 for OK, 0 for Apply and 2 for Cancel, recording the
   * last button pressed.
   */
  public int getButtonPressed()
  {
  	return buttonPressed;
  }



	/**
	 * Initializes the dialog.
	 */
	protected void jbInit(){
    // Builds the visible layout: setButtons fills the button row, addPanels fills the tabbed pane,
    // and the outer panel holds the tabs in the center with the buttons below.
    component1 = Box.createHorizontalStrut(8);
		// Initialize the outer panel that will contain everything.
		outerPanel.setLayout(borderLayout1);
		setButtons();
    addPanels();

		// Add the outer panel to the dialog.
		getContentPane().add(outerPanel, BorderLayout.CENTER);

    // Add the content to the outer panel.
		outerPanel.add(topPanel, BorderLayout.CENTER);
		outerPanel.add(btnPanel, BorderLayout.SOUTH);

		// Puts the keyboard focus on the user name field each time the dialog is shown.
		addComponentListener(new ComponentAdapter(){
			public void componentShown(ComponentEvent e){
				tfUserName.grabFocus();
			}
		});
	}

	/**
	 * Initialize the dialog for displaying properties.  Called from
	 * the constructor.
	 * @exception Exception
	 */
	protected void initialize() throws Exception{
		// Fetches the account and the group names first; the pack and centering that follow use
		// the dialog's bounds as they are at this point.
		loadPropertiesData();
    loadGroupListModels();

    this.pack();



    // Centers the dialog in the screen bounds; for a 1920x1080 screen at 0,0 and a 400x300 dialog
    // the location is (760, 390).
    Rectangle R;
    if(parent != null)
    	R = parent.getGraphicsConfiguration().getBounds();
    else
    	R = this.getGraphicsConfiguration().getBounds();
    Rectangle r = this.getBounds();
     this.setLocation(R.x + (R.width - r.width) / 2, R.y + (R.height -  r.height) / 2);
	}

	/**
	 * Adds panels to the UserPropertiesDialog.
	 */
	protected void addPanels(){
		// Describes the panels display format.
		topPanel.setLayout(borderLayout2);
		// The general tab is added before the group tab, so it is the tab selected when the dialog
		// opens.
		topPanel.add(jTabbedPane1, BorderLayout.CENTER);
    addGeneralTab();
    addGroupMembershipPanel();
	}

	/**
	 * Creates and adds the GeneralTab to the tabbed pane.
	 */
	private void addGeneralTab(){
		jTabbedPane1.addTab(res.getString("user.properites.dialog.general.tab.title"), getGeneralTab());
	}

	/**
	 * Builds the general tab once and returns the same panel afterwards, so setGeneralTabMapId can
	 * tag it whether or not addPanels has run yet.
	 */
	public JPanel getGeneralTab(){
	if(generalTab == null){

  generalTab = new JPanel();
	JPanel panelAttributes = new JPanel();
  JPanel panelSecurity = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel usernameLabel = new JLabel();
  JLabel descLabel = new JLabel();
  JLabel lockedLabel = new JLabel();
  JLabel passwordLabel = new JLabel();
  JLabel confirmLabel = new JLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

	// Create the borders around the panels.
	TitledBorder tb1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
                                            Color.white, new Color(165, 163, 151)),
                                            res.getString("user.properties.dialog.attributes.label"));
   EtchedBorder tb2 = new EtchedBorder(EtchedBorder.RAISED,
                                            Color.white, new Color(165, 163, 151));
   Border border3 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
   TitledBorder tb3 = new TitledBorder(border3,res.getString("user.properties.dialog.attributes.label"));
   Border border1 = BorderFactory.createLineBorder(Color.black, 2);
   TitledBorder tb4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
                                            res.getString("user.properties.dialog.security.label"));

   // Each section gets an etched titled frame with 5 pixels of empty space inside on the left and
   // right.
   Border b1 = BorderFactory.createCompoundBorder(tb3,
                                                    BorderFactory.createEmptyBorder(0,5,0,5));
   Border b2 = BorderFactory.createCompoundBorder(tb4,
                                                    BorderFactory.createEmptyBorder(0,5,0,5));
	panelAttributes.setBorder(b1);
	panelAttributes.setLayout(gridBagLayout1);
  panelSecurity.setBorder(b2);
	panelSecurity.setLayout(gridBagLayout2);
	usernameLabel.setText(res.getString("user.properties.dialog.username.label"));
	usernameLabel.setDisplayedMnemonic('U');
	usernameLabel.setLabelFor(tfUserName);
	descLabel.setText(res.getString("user.properties.dialog.description.label"));
	descLabel.setDisplayedMnemonic('S');
	descLabel.setLabelFor(tfDescription);
	// The checkbox carries no text; lockedLabel beside it supplies the text and the L mnemonic
	// through setLabelFor.
	cbLocked.setText(null);
	lockedLabel.setText(res.getString("user.properties.dialog.locked.label"));
	lockedLabel.setDisplayedMnemonic('L');
	lockedLabel.setLabelFor(cbLocked);
	tfUserName.setSelectionStart(0);
	passwordLabel.setText(res.getString("user.properites.dialog.password.label"));
	passwordLabel.setDisplayedMnemonic('P');
	passwordLabel.setLabelFor(tfPassword);
	confirmLabel.setText(res.getString("user.properties.dialog.confirm.password.label"));
	confirmLabel.setDisplayedMnemonic('F');
	confirmLabel.setLabelFor(tfConfirmPassword);

  // Add listeners to the text fields to enable the apply button.
	tfPassword.addFocusListener(new FocusAdapter(){
  	  public void focusLost(FocusEvent e){
    		  tfPassword_focusLost(e);
    	  }
  });
  tfPassword.addKeyListener(new KeyAdapter(){
  	  public void keyTyped(KeyEvent e){
    		  tfPassword_keyTyped(e);
      }
	});
	tfPassword.addActionListener(new ActionListener(){
  	  public void actionPerformed(ActionEvent e){
  	  	btnOK_actionPerformed(e);
      }
	});

	tfDescription.addFocusListener(new FocusAdapter(){
  	  public void focusLost(FocusEvent e){
    		  tfDescription_focusLost(e);
      }
	});
	tfDescription.addKeyListener(new KeyAdapter(){
  	  public void keyTyped(KeyEvent e){
    		  tfDescription_keyTyped(e);
      }
	});
	tfConfirmPassword.addFocusListener(new FocusAdapter(){
  	  public void focusLost(FocusEvent e){
    		  tfConfirmPassword_focusLost(e);
    	  }
  });
	// The confirm field listens to keyPressed while the other fields use keyTyped; both simply
	// re-run formChanged.
	tfConfirmPassword.addKeyListener(new KeyAdapter(){
  	  public void keyPressed(KeyEvent e){
    		  tfConfirmPassword_keyPressed(e);
    	  }
  });
	tfConfirmPassword.addActionListener(new ActionListener(){
  	  public void actionPerformed(ActionEvent e){
  	  	btnOK_actionPerformed(e);
      }
	});
	// A ChangeListener on a checkbox also fires on rollover and press; formChanged only recomputes
	// the Apply state, so the extra calls change nothing.
	cbLocked.addChangeListener(new ChangeListener(){
  	 public void stateChanged(ChangeEvent event){
    		formChanged();
    	 }
  });

  // Labels sit in column 0 and fields in column 1; only the user name field has a horizontal
  // weight, which gives column 1 the spare width.
  panelAttributes.add(usernameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));

  panelAttributes.add(tfUserName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
  ,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0), 0, 0));

  panelAttributes.add(descLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));

  panelAttributes.add(tfDescription, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0), 0, 0));

  panelAttributes.add(lockedLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));

  panelAttributes.add(cbLocked, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));

  panelSecurity.add(passwordLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

  panelSecurity.add(tfPassword, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0), 0, 0));

  panelSecurity.add(confirmLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

  panelSecurity.add(tfConfirmPassword, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
   ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
  // A two-row GridLayout gives the attributes and security sections equal height.
  GridLayout gridLayout1 = new GridLayout(2,1);
  generalTab.setLayout(gridLayout1);

  generalTab.add(panelAttributes, null);

  generalTab.add(panelSecurity, null);
  tfUserName.setCaretPosition(0);

	}
	return generalTab;
	}

	/**
	 * Creates and adds the GroupMembership panel to the tabbed pane.
	 */
	private void addGroupMembershipPanel(){
		jTabbedPane1.addTab(res.getString("user.properites.dialog.member.tab.title"), getGroupMembershipTab());
	}

	/**
	 * Built once; its help map ID property is taken from groupMembershipTabMapID as it stands at
	 * that moment and replaced later by setGroupMembershipTabMapID.
	 */
	public JPanel getGroupMembershipTab(){
	if(groupTab == null){
		groupTab = new JPanel();
		groupTab.putClientProperty("HELP_MAP_ID_KEY", getGroupMembershipTabMapID());

		GridBagLayout gridBagLayout1 = new GridBagLayout();
		groupTab.setLayout(gridBagLayout1);

		JScrollPane nonMembersScroll = new JScrollPane();
		JScrollPane membersScroll = new JScrollPane();
		btnAddMember = new JButton();
		// createImageIcon returns null when the image is missing, which leaves the button with
		// neither an icon nor text.
		ImageIcon imgAdd = createImageIcon("RightArrow.gif",
                                       "right arrow");

		btnAddMember.setIcon(imgAdd);
		btnAddMember.setText("");
		btnAddMember.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAddMember_actionPerformed(e);
			}
		});
		btnRemoveMember = new JButton();
		ImageIcon imgRemove = createImageIcon("LeftArrow.gif",
                                       "left arrow");
		btnRemoveMember.setIcon(imgRemove);
		btnRemoveMember.setText("");
		btnRemoveMember.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRemoveMember_actionPerformed(e);
			}
		});
		JTextArea taIsNotMember = new JTextArea();
		JTextArea taIsMember = new JTextArea();
    Component component1 = Box.createVerticalStrut(8);
    Component component2 = Box.createVerticalStrut(8);

    // Size both lists to fit the longest group name.
    String maxName = "";

    Enumeration list = nonMemberListModel.elements();
    while(list.hasMoreElements()){
	    String val = (String)list.nextElement();
	    if(val.length() > maxName.length())
	    	maxName = val;
    }

    list = memberListModel.elements();
    while(list.hasMoreElements()){
	    String val = (String)list.nextElement();
	    if(val.length() > maxName.length())
	    	maxName = val;
    }

		nonMemberList = new JList(nonMemberListModel);
		// Multiple interval selection lets several groups be moved with one button press.
		nonMemberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		memberList = new JList(memberListModel);
		memberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);



    // Using the longest name as the prototype gives both lists the same fixed cell width, wide
    // enough for every current group.
    memberList.setPrototypeCellValue(maxName);
    nonMemberList.setPrototypeCellValue(maxName);

		nonMembersScroll.setViewportView(nonMemberList);
		membersScroll.setViewportView(memberList);
		// Both captions are read-only text areas styled like labels so that long localized text
		// wraps across two rows.
		taIsNotMember.setBackground(UIManager.getColor("Label.background"));
		taIsNotMember.setOpaque(true);
		taIsNotMember.setToolTipText("");
		taIsNotMember.setText(res.getString("user.properties.dialog.user.is.not.member.label"));
    taIsNotMember.setLineWrap(true);
    taIsNotMember.setRows(2);
		taIsNotMember.setWrapStyleWord(true);
		taIsNotMember.setEditable(false);
		taIsNotMember.setDisabledTextColor(Color.BLACK);

		taIsMember.setBackground(UIManager.getColor("Label.background"));
		taIsMember.setText(res.getString("user.properties.dialog.user.is.member.label"));
    taIsMember.setLineWrap(true);
    taIsMember.setRows(2);
		taIsMember.setWrapStyleWord(true);
		taIsMember.setEditable(false);
		taIsMember.setDisabledTextColor(Color.BLACK);

    // The non-member list sits in column 0 and the member list in column 3, both spanning rows 1
    // to 4; the arrow buttons sit between them in rows 2 and 3, with struts in rows 1 and 4
    // padding them vertically, and row 0 holds the captions.
    groupTab.add(nonMembersScroll, new GridBagConstraints(0, 1, 1, 4, 1.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 20, 10), 0, 0));

    groupTab.add(membersScroll, new GridBagConstraints(3, 1, 1, 4, 1.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 20, 10), 0, 0));

    groupTab.add(btnAddMember, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    groupTab.add(btnRemoveMember, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    groupTab.add(component1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(50, 0, 0, 0), 0, 0));
    groupTab.add(component2, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(50, 0, 0, 0), 0, 0));

	groupTab.add(taIsNotMember, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 10), 0, 0));

  groupTab.add(taIsMember, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));

	}
	return groupTab;
}

	/**
	 * Resolves the path relative to this class's package; when no resource is found it prints a
	 * message and returns null.
	 */
	protected static ImageIcon createImageIcon(String path,
                                           String description) {
    URL imgURL = UserPropertiesDialog.class.getResource(path);
    if (imgURL != null) {
		return new ImageIcon(imgURL, description);
    } else {
		System.err.println("Couldn't find file: " + path);
		return null;
	}
	}

	/**
	 *
	 * Adds the buttons to the row of buttons at the bottom of the
	 * dialog.  These buttons are:
	 * Apply, OK, Cancel, Help.
	 */
	protected void setButtons(){
		// The Help action comes from the superclass listener, which reaches
		// btnHELP_actionPerformed to pick the map ID of the selected tab.
		btnHELP.addActionListener(getHelpActionListener());
		btnHELP.setVisible(true);
		btnHELP.setMnemonic(KeyEvent.VK_H);
		btnHELP.setText(res.getString("common.button.Help"));




		btnCANCEL.setOpaque(true);
		btnCANCEL.setText(res.getString("common.button.Cancel"));
		btnCANCEL.setMnemonic(KeyEvent.VK_C);
		btnCANCEL.addActionListener(new ActionListener(){
  			public void actionPerformed(ActionEvent e){
    			btnCANCEL_actionPerformed(e);
    		}
		});

		btnOK.setText(res.getString("common.button.OK"));
		btnOK.setEnabled(true);
		btnOK.setMnemonic(KeyEvent.VK_K);
		btnOK.addActionListener(new ActionListener(){
  			public void actionPerformed(ActionEvent e){
    			btnOK_actionPerformed(e);
    		}
		});

		btnAPPLY.setText(res.getString("common.button.Apply"));
		// Apply starts disabled; formChanged enables it once the form differs from the stored
		// values.
		btnAPPLY.setEnabled(false);
		btnAPPLY.setMnemonic(KeyEvent.VK_A);
		btnAPPLY.addActionListener(new ActionListener(){
  			public void actionPerformed(ActionEvent e){
    			btnAPPLY_actionPerformed(e);
    		}
		});
		// The weighted strut in column 0 absorbs the spare width, so Apply, OK, Cancel and Help
		// line up at the right in that order.
		btnPanel.setLayout(gridBagLayout1);
		btnPanel.add(btnHELP, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		btnPanel.add(btnCANCEL, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));

		btnPanel.add(btnOK, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));

		btnPanel.add(btnAPPLY, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
		btnPanel.add(component1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		outerPanel.add(btnPanel, BorderLayout.SOUTH);
	}

	/**
	 * Returns the text before the first '@', so "bob@REALM" gives "bob"; an empty name or one made
	 * only of '@' makes nextToken throw NoSuchElementException.
	 */
	private String stripRealm(String fullName){
		StringTokenizer t = new StringTokenizer(fullName, "@");
		return t.nextToken();
	}
	private String addRealm(String name){
		// Qualifies a bare name with the session's realm, so "bob" becomes "bob@" followed by the
		// realm.
		return name+"@"+sessionToken.realm();
	}
	/**
	 * Connects lazily with the stored host and session token; a login or security failure is
	 * thrown to the caller and leaves sai null, so the next call tries again.
	 */
	protected SecurityAdministrationInterface getSAI()
          throws ClientLoginDeniedException, com.hp.cssi.security.SecurityException{
		if(sai == null)
			sai = SecurityClient.getAdministrationInterface(securityHost, sessionToken);
		return sai;
	}

	/**
	 * Loads the form with data about the Local User Account.
	 */
	protected void loadPropertiesData()
				throws ClientLoginDeniedException, RemoteException, com.hp.cssi.security.SecurityException
	{
     // For a new user the fields are cleared; otherwise they are copied from the fetched account,
     // with the stored password placed in both password fields so formChanged sees no change until
     // one is edited.
     loadLocalUserAccount();

  	if(newUser)
  	{
			tfUserName.setText("");
			tfDescription.setText("");
			tfPassword.setText("");
			tfConfirmPassword.setText("");
			cbLocked.setSelected(false);
  	}
  	else
  {
			tfUserName.setText(lua.fullName());
			tfDescription.setText(lua.desc());
			tfPassword.setText(lua.password());
			tfConfirmPassword.setText(lua.password());
			cbLocked.setSelected(lua.isLocked());
	}
	// The locked checkbox is disabled for the account named "administrator", so this dialog cannot
	// lock it.
	if(lua != null && lua.account().equals("administrator"))
		cbLocked.setEnabled(false);
	}
	/**
	 * Loads the LocalUserAccount object.
	 */
	protected void loadLocalUserAccount()
		throws ClientLoginDeniedException, RemoteException, com.hp.cssi.security.SecurityException{
		// No account is fetched for a new user, so lua stays null until applyChanges creates one.
		if(! newUser)
			lua = getSAI().getUser(sessionToken, accountName);
	}

	/**
	 * Loads the group data lists:
	 * The list of all groups that the user is a member of, and
	 * the list of groups that the user is not a member of.
	 */
	protected void loadGroupListModels()
		throws ClientLoginDeniedException, RemoteException, com.hp.cssi.security.SecurityException{
		// A new user starts as a member of "Users@" plus the session realm; each remaining group
		// goes to the non-member list only if the member model has no equal string, so for groups
		// A, B, C with member B the non-members are A and C.
		String[] allGroups = getSAI().getGroups(sessionToken);

		if(!newUser) {
			String[] memberGroups = getSAI().getUserGroups(sessionToken, accountName);
			for (int i = 0; i < memberGroups.length; i++)
				memberListModel.addElement(memberGroups[i]);
		}
		else
			memberListModel.addElement("Users@"+sessionToken.realm());

		for(int i = 0; i < allGroups.length; i++)
			if(!memberListModel.contains(allGroups[i]))
				nonMemberListModel.addElement(allGroups[i]);
	}

	/**
	 * OK button pressed.  Applies changes (if any) and closes dialog.
	 */
	protected void btnOK_actionPerformed(ActionEvent e){
		// The code is recorded before applyChanges runs, so it reads 1 even when validation fails
		// and the dialog stays open.
		buttonPressed = 1;
		if (applyChanges())
			dispose();
	}

	/**
	 * APPLY button pressed.  Saves all of the changes to the user account.
	 */
	protected void btnAPPLY_actionPerformed(ActionEvent e){
		buttonPressed = 0;
		applyChanges();
	}

	/**
	 * Takes the data from the fields, details, etc and applies it
	 * to the user account.
	 * @return <code>true</code> if the dialog may close, <code>false</code> if the input was rejected or the change failed.
	 */
	protected boolean applyChanges(){
		// Checks run in order: an empty name, the protected account losing every Administrators
		// group, and mismatched passwords; each shows a message and returns false before any
		// server call.
		String newUserName = tfUserName.getText();
		String newDesc = tfDescription.getText();
		String newPassword = new String(tfPassword.getPassword());
		String cfmPassword = new String(tfConfirmPassword.getPassword());
		boolean newLocked = cbLocked.isSelected();

		// Copies the member model into the array sent to the server; any group whose name starts
		// with "Administrators", such as "Administrators@REALM", counts toward hasAdmin.
		String[] groups = new String[memberListModel.getSize()];
		boolean hasAdmin = false;
		for(int i = 0; i < memberListModel.getSize(); i++) {
			String grp = (String) memberListModel.getElementAt(i);
			groups[i] = grp;
			if(grp.startsWith("Administrators"))
				hasAdmin = true;
		}

		if(newUserName.length() == 0){
			JOptionPane.showMessageDialog(this, res.getString("user.properties.dialog.may.not.be.empty"), res.getString("common.account.error"), JOptionPane.ERROR_MESSAGE);
			return false;
	  	}

		if(LocalUserAccount.accountName(newUserName).equals(LocalUserAccount.protectedAccount())
				&& !hasAdmin) {
			JOptionPane.showMessageDialog(this, res.getString("user.properties.dialog.remove.admin.error.message"), res.getString("common.account.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
    	if(! newPassword.equals(cfmPassword)){
			JOptionPane.showMessageDialog(this, res.getString("user.properties.dialog.no.match.error"), res.getString("common.account.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		//Attempt to change the user
		try{
			if(newUser){	//Add the new user.
				// A successful getUser means the name is taken, so the add is refused; any
				// exception from that lookup is taken to mean the name is free, and the add goes
				// ahead.
				try{	//Check for redundant user accounts here.
					//Just an attempt to read the account, on success, means failure
					//of this operation.
					getSAI().getUser(sessionToken, newUserName);

					JOptionPane.showMessageDialog(this, res.getString("user.properties.dialog.account.already.exists"), res.getString("common.account.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				catch (Exception ex){ //No such user exists - so it is safe to add this user.

					// A name without '@' is qualified with the session realm, so "bob" is stored
					// as "bob@REALM".
					if(newUserName.indexOf('@') == -1)
						newUserName = addRealm(newUserName);
					lua = new LocalUserAccount(newUserName, newPassword, newDesc);
    				lua.setLocked(newLocked);

					// The account is created first, and then updateUser sends the group list;
					// afterwards the dialog switches to edit mode with the name locked and the
					// title set.
					getSAI().addUser(sessionToken, lua);
					getSAI().updateUser(sessionToken, lua, groups);
					newUser = false; //User has been added
					tfUserName.setEditable(false);
					setTitle(lua.fullName()+" "+res.getString("user.properties.dialog.title"));
					//No changes to record
					groupMembersChanged = false;
					accountChanged = true;
				}
			}
			else{
				// In edit mode the loaded account keeps its name; the description, password and
				// locked flag are overwritten from the fields, and the whole member list is sent.
				lua.setDesc(newDesc);
				lua.setPassword(newPassword);
				lua.setLocked(newLocked);
				getSAI().updateUser(sessionToken, lua, groups);
				accountChanged = true;
			}
			// Apply stays disabled after a successful save until formChanged sees another
			// difference.
			btnAPPLY.setEnabled(false);
			return true;
		}
		catch (Exception ex){
			// Any failure from the server calls leaves the dialog open; newUser tells whether the
			// create or the update title is shown.
			ex.printStackTrace();
			if(newUser)
				JOptionPane.showMessageDialog(this, res.getString("user.properties.dialog.failed.to.create.message"), res.getString("user.properties.create.error.message"), JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(this, res.getString("user.properties.dialog.failed.to.create.message"), res.getString("user.properties.update.error.message"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Cancel was pressed.  Any changes are lost.
	 */
	protected void btnCANCEL_actionPerformed(ActionEvent e){
		// Closes without saving; changes already stored by an earlier Apply remain, and
		// accountChanged still reports them.
		buttonPressed = 2;
		dispose();
	}

	/**
	 * Add the user to the selected groups.
	 */
	protected void btnAddMember_actionPerformed(ActionEvent e){
		// Nothing happens when there is no selection; otherwise each selected group is removed
		// from the non-member model and appended to the member model.
		if(nonMemberList.getSelectionModel().isSelectionEmpty())
			return;

		Object[] values = nonMemberList.getSelectedValues();

		for(int i = 0; i < values.length; i++) {
			nonMemberListModel.removeElement(values[i]);
			memberListModel.addElement(values[i]);
		}
		groupMembersChanged = true;
		formChanged();
	}

  /**
	 * Remove user from the selected groups.
	 */
	protected void btnRemoveMember_actionPerformed(ActionEvent e){
		// Mirrors the add handler: the selected groups move back to the non-member list and are
		// appended at its end.
		if(memberList.getSelectionModel().isSelectionEmpty())
			return;

		Object[] values = memberList.getSelectedValues();

		for(int i = 0; i < values.length; i++) {
			memberListModel.removeElement(values[i]);
			nonMemberListModel.addElement(values[i]);
		}
		groupMembersChanged = true;
		formChanged();
	}

	/**
	 * Determines that the password has changed.
	 */
	protected void tfPassword_keyTyped(KeyEvent e){
  		formChanged();
	}
	/**
	 * Determines that the password has changed.
	 */
	protected void tfConfirmPassword_keyPressed(KeyEvent e){
  		formChanged();
	}
	/**
	 * Determines if the description field has changed and enables the
	 * APPLY button if it has.
	 */
	protected void tfDescription_keyTyped(KeyEvent e){
		formChanged();
	}
	void tfPassword_focusLost(FocusEvent e) {
		formChanged();
	}
	void tfConfirmPassword_focusLost(FocusEvent e) {
		formChanged();
	}
	void tfDescription_focusLost(FocusEvent e) {
		formChanged();
	}
	/**
	 * Enables the APPLY button when the form differs from the
	 * stored account.
	 */
	protected void formChanged(){
		// Reads the current field values; the password fields are turned into Strings so they can
		// be compared with the stored password.
		String newName = tfUserName.getText();
		String newDesc = tfDescription.getText();
		String newPass = new String(tfPassword.getPassword());
		String newConfirmPass = new String(tfConfirmPassword.getPassword());
		boolean newLocked = cbLocked.isSelected();

		if(newUser)
		{
			// In new-user mode the member model always holds at least the default Users group, so
			// this branch enables Apply; the button is hidden in this mode.
			if(newName.length() <= 0 && newDesc.length() <= 0 && newPass.length() <= 0
			&& newConfirmPass.length() <= 0 && memberListModel.size() <= 0)
				btnAPPLY.setEnabled(false);
			else
				btnAPPLY.setEnabled(true);
		}
		else
		{

		// Any group move, any password field that differs from the stored password, a changed
		// description or a changed lock state enables Apply; otherwise it is disabled.
		if(groupMembersChanged
			|| !lua.password().equals(newPass)
			|| !lua.password().equals(newConfirmPass)
			|| !lua.desc().equals(newDesc)
			|| newLocked != lua.isLocked())
			btnAPPLY.setEnabled(true);
		else
			btnAPPLY.setEnabled(false);
		}
	}

  /**
  * Handles the Help button action.  Just calls super, but sets the map ID
  * depending upon which tab is selected.
  */
  public void btnHELP_actionPerformed(ActionEvent e){
    // The map ID comes from the selected tab's client property; the general tab has that property
    // only after setGeneralTabMapId, so otherwise null is passed on.
    JComponent selectedComponent = getCurrentSelectedComponent();
    String helpMapId = (String)selectedComponent.getClientProperty("HELP_MAP_ID_KEY");
    setHelpMapId(helpMapId);
    super.btnHELP_actionPerformed(e);
  }

  /**
  * Returns the tab that is currently selected.
  */
  protected JComponent getCurrentSelectedComponent(){
    // Both tabs are JPanels, so the cast holds for every tab this dialog adds.
    JComponent selectedComponent = (JComponent)jTabbedPane1.getSelectedComponent();
    return selectedComponent;
  }

	/**
	 * Sets the map ID to the id supplied.  This is done through
	 * the Map Id client property.  This should be called by the
	 * client in order to get the help to go to the correct
	 * context sensitive help.
	 * @param id the map ID that will be used as the map ID for this
	 * dialog's help context
	 */
	public void setGeneralTabMapId(String id){
	  // Stores the ID and tags the general tab with it, building the tab first if needed, so the
	  // help action can find the ID there.
	  generalTabMapID = id;
	  getGeneralTab().putClientProperty("HELP_MAP_ID_KEY", generalTabMapID);
	}

	/**
	 * Gets the map ID.
	 */
	public String getGeneralTabMapId(){
	  return generalTabMapID;
	}
	/**
	 * Sets the map ID for the group membership tab.
	 */
	public void setGroupMembershipTabMapID(String id){
	  // Same as setGeneralTabMapId, for the group membership tab.
	  groupMembershipTabMapID = id;
	  getGroupMembershipTab().putClientProperty("HELP_MAP_ID_KEY", groupMembershipTabMapID);
	}
	/**
	 * Gets the map ID for the group membership tab.
	 */
	public String getGroupMembershipTabMapID(){
	  return groupMembershipTabMapID;
	}

	/**
	 * Turns on the Help button.
	 */
	public void setHasHelp(boolean status){
		// Passes the flag to the superclass and shows or hides the Help button to match it.
		super.setHasHelp(status);
		btnHELP.setVisible(status);
	}
}
