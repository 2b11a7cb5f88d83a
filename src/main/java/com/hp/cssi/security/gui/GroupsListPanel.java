/*
 * Shows a read-only, single-selection table of security groups with their descriptions, plus
 * Import and Properties buttons that open dialogs. The constructor runs jbInit, which builds the
 * table model. The model loads the group names and each group's description through an
 * administration interface that is created on first use. If that load fails, the table shows one
 * access-denied cell instead and both buttons are disabled. The panel's help set, help flag and
 * help map IDs are read when a button is clicked and handed to the dialog it opens.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.LocalUserGroup;
import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.client.ClientLoginDeniedException;
import com.hp.cssi.security.client.SecurityClient;
import com.hp.cssi.security.server.SecurityAdministrationInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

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

public class GroupsListPanel extends HelpEnabledPanel
{
  protected final static ResourceBundle res = SecurityLocalization.getSecurityBundle();
  private SessionToken sessionToken = null;
  private String securityHost = null;
  private JPanel btnPanel = new JPanel();
  private JPanel topPanel = new JPanel();
  private JLabel labelUsers = new JLabel();
  private JTable groupsTable = null;
  private JScrollPane jScrollPane1 = new JScrollPane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton btnProperties = new JButton();
  private JButton btnImport = new JButton();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * Horizontal strut used as the stretchable left filler of the button row; jbInit must create it
   * before setButtons places it.
   */
  private Component component1;
  /**
   * Cached administration interface; null until getSAI first succeeds.
   */
  private SecurityAdministrationInterface sai = null;
  /**
   * Help map IDs passed to the dialogs; they stay empty strings until a setter is called.
   */
  protected String propertiesGeneralTabMapID = "";
  protected String propertiesGroupMembershipTabMapID = "";
  protected String propertiesMapID = "";
  protected String importMapID = "";

  public GroupsListPanel(SessionToken sessionToken, String securityHost)
  {
    this.sessionToken = sessionToken;
    this.securityHost = securityHost;
    // Any exception from jbInit is only printed, so the panel can be left partly built.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    component1 = Box.createHorizontalStrut(8);
    this.setLayout(new BorderLayout());
    topPanel.setLayout(gridBagLayout1);
    labelUsers.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
    labelUsers.setText(res.getString("group.properties.panel.title"));
    // Building the table creates the model, whose constructor performs the server calls that fill
    // it.
    groupsTable = buildTable();
    jScrollPane1.getViewport().add(groupsTable, null);
    GroupsTableModel gtm = (GroupsTableModel)groupsTable.getModel();
    // The flag is true only when every group loaded, so a failed load leaves both buttons
    // disabled.
    setButtons(gtm.userHasPriviledge());
    // The title row has no weight, while the scroll pane below has weight 1.0 in both directions
    // and takes all extra space.
    topPanel.add(labelUsers, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 34, 0));
    topPanel.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
    // setButtons already added both panels; adding a component again moves it rather than
    // duplicating it.
    this.add(topPanel, BorderLayout.CENTER);
    this.add(btnPanel, BorderLayout.SOUTH);

  }

  private JTable buildTable()
  {
    GroupsTableModel gtm = new GroupsTableModel(this);
    JTable table = new JTable(gtm);
    // Single selection means getSelectedRow names exactly one group for the Properties dialog.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    return table;
  }

  /**
   * The path is resolved against this class. When the resource is absent, this prints to
   * standard error and returns null.
   */
  protected static ImageIcon createImageIcon(String path, String description) {
       java.net.URL imgURL = GroupsListPanel.class.getResource(path);
       if (imgURL != null) {
           return new ImageIcon(imgURL, description);
       } else {
           System.err.println("Couldn't find file: " + path);
           return null;
       }
   }

   protected void setButtons(boolean userHasPriviledge)
  {
    btnPanel.setToolTipText("");
    btnProperties.setOpaque(true);
    btnProperties.setText(res.getString("common.button.Properties"));
    btnProperties.setMnemonic('T');
    btnProperties.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnProperties_actionPerformed(e);
      }
    });

    btnImport.setOpaque(true);
    btnImport.setText(res.getString("common.button.Import"));
    btnImport.setMnemonic('M');
    btnImport.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {btnImport_actionPerformed(e);}
    });

    btnPanel.setLayout(gridBagLayout2);
    this.add(btnPanel, BorderLayout.SOUTH);

    // The strut in column 0 has weightx 1.0 and absorbs spare width, which pushes Import (column
    // 1) and Properties (column 2) to the right edge.
    btnPanel.add(btnProperties, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
    btnPanel.add(btnImport, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
    btnPanel.add(component1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));

    this.add(topPanel, BorderLayout.CENTER);

    // Without privilege the buttons cannot act on the lone access-denied row.
    if(userHasPriviledge == false)
    {
      btnImport.setEnabled(false);
      btnProperties.setEnabled(false);
    }

  }

  protected void btnProperties_actionPerformed(ActionEvent e)
  {
    // getSelectedRow returns -1 when no row is selected, which leads to the informational message
    // in the else branch.
    int row = groupsTable.getSelectedRow();
    if( row != -1)
    {
      // Model column 0 holds the group name as a String, which identifies the group for the dialog.
      String groupName = (String)groupsTable.getModel().getValueAt(row, 0);
      GroupPropertiesDialog gpd = null;
      try
      {
        // The dialog is built modal; if its constructor throws, an error naming the group is shown
        // and no dialog opens.
        gpd = new GroupPropertiesDialog(JOptionPane.getFrameForComponent(this), true, sessionToken, securityHost, groupName);
      }
      catch (Exception se)
      {
        se.printStackTrace();
        JOptionPane.showMessageDialog(this,
              res.getString("group.properties.panel.unable.to.retrieve")+" "+groupName,
              res.getString("common.server.error"),
              JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Help settings are copied at click time, so setters called after construction still take
      // effect.
      gpd.setHelpSet(this.getHelpSet());
      gpd.setGeneralTabMapId(getPropertiesGeneralTabMapId());
      gpd.setGroupMembershipTabMapID(getPropertiesGroupMembershipTabMapID());
      gpd.setHasHelp(this.hasHelp());
      gpd.show();
    } else {
      JOptionPane.showMessageDialog(this,
                 res.getString("group.properties.panel.please.select.error"),
                 res.getString("group.properties.panel.view.properties.title"),
                 JOptionPane.INFORMATION_MESSAGE);
    }
  }

  void btnImport_actionPerformed(ActionEvent e)
  {
    // The import dialog gets the same session token and host, with the import map ID for help.
    ImportUserAccountsDialog iuad = new ImportUserAccountsDialog(JOptionPane.getFrameForComponent(this), sessionToken, securityHost);
    iuad.setHelpSet(this.getHelpSet());
    iuad.setHelpMapId(this.getImportMapId());
    iuad.setHasHelp(this.hasHelp());
    iuad.show();
 }

  public void setImportMapId(String id)
  {
    importMapID = id;
  }

  public String getImportMapId()
  {return importMapID;}

  protected SecurityAdministrationInterface getSAI() 
    throws ClientLoginDeniedException, com.hp.cssi.security.SecurityException
  {
    // Only a successful call fills the cache; if it throws, sai stays null and the next call tries
    // again.
    if ( sai == null )
    {
      sai = SecurityClient.getAdministrationInterface(securityHost, sessionToken );
    }
    return sai;
  }

  public void setPropertiesGeneralTabMapId(String id)
  {
    propertiesGeneralTabMapID = id;
  }

  public String getPropertiesGeneralTabMapId()
  {
    return propertiesGeneralTabMapID ;
  }

  public void setPropertiesGroupMembershipTabMapID(String id)
  {
    propertiesGroupMembershipTabMapID = id;
  }

  public String getPropertiesGroupMembershipTabMapID()
  {
    return propertiesGroupMembershipTabMapID ;
  }

  //class for virtual table model
  static class GroupsTableModel extends AbstractTableModel
  {
    /**
     * columnNames and data always change together: two columns with one row per group, or one
     * column with a single error row.
     */
    String[] columnNames;
    Object[][] data;
    boolean userHasPriviledge;
    private final GroupsListPanel groupsListPanel;

    public GroupsTableModel(GroupsListPanel groupsListPanel)
    {
      this.groupsListPanel = groupsListPanel;
      columnNames = null;
      data = null;
      userHasPriviledge = false;

      try
      {
        columnNames = new String []{res.getString("common.table.name.title"), res.getString("common.table.description.title")};

        // getSAI runs on the panel passed in, and the panel caches the interface it returns.
        SecurityAdministrationInterface sai = groupsListPanel.getSAI();
        String [] groupNames = sai.getGroups(groupsListPanel.sessionToken);

        // Rows are indexed like the groupNames array; for example, 3 names give a 3×2 array.
        data = new Object [groupNames.length] [2];

        for(int i = 0; i < groupNames.length; i++)
        {
          data[i][0] = groupNames[i];

          // One extra server call per group, so 3 groups mean 4 calls in all (the list plus 3
          // lookups).
          LocalUserGroup gp = sai.getGroup(groupsListPanel.sessionToken, groupNames[i]);
          data[i][1] = gp.desc();
        }
        // Set only after the loop finishes, so any failure partway leaves it false.
        userHasPriviledge = true;
      } catch (Exception e)
      {
        // any failure shows a single "access denied" cell instead of the group list
        columnNames = new String []{res.getString("common.security.error")};
        // The data built so far is dropped; if the third lookup fails, the first two rows are
        // discarded too.
        data = new Object [1] [1];
        data [0] [0] = res.getString("common.access.denied");
        userHasPriviledge = false;
      }

    }

    public boolean userHasPriviledge()
    {
      return userHasPriviledge;
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      return data.length;
    }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      return data[row][col];
    }

    public Class getColumnClass(int c)
    {
      // The column type is taken from the runtime class of the value in row 0.
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col)
    {
      // No cell is editable, so the table only displays and selects.
      return false;
    }
  }

}
