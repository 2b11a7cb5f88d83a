package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityLocalization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * SelectRealmDialog is a dialog that asks the user to select or
 * enter a realm.
 */

public class SelectRealmDialog extends HelpEnabledDialog {
  /**
   * Loaded once for the class. Every getString below throws MissingResourceException if its key is
   * absent, so a missing key makes construction fail.
   */
  protected final static ResourceBundle res = SecurityLocalization.getSecurityBundle();

  /*
   * Return values.
   */
  public static int OK_BUTTON = 1;
  /**
   * btnPressed keeps its initial 0 when the dialog is closed other than by OK or Cancel. Callers
   * should test for OK_BUTTON rather than for "not CANCEL_BUTTON".
   */
  public static int CANCEL_BUTTON = 2;

  /*
   * The button that was pressed.
   */
  private int btnPressed = 0;

  // Controls
  JPanel outerPanel = new JPanel();
  JLabel labelDescription = new JLabel();
  JLabel labelRealm = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  JComboBox comboRealm = new JComboBox();
  JPanel buttonPanel = new JPanel();
  JButton btnOK = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton btnCANCEL = new JButton();
  JButton btnHELP = new JButton();
  Component buttonSpacer;
  Component topFiller;
  Component bottomFiller;
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * The message the help button will display.
   */
  protected String helpMessage;
  
  /** The title of the message box that the help button will display. */
  protected String helpMessageTitle = res.getString("select.realm.help.title");

  /**
   * Create a new dialog with the specified title, parent, and boolean
   * determining whether it should be modal or not.
   *
   * @param aFrame the parent frame for this dialog
   * @param aTitle the title of this dialog
   * @param isModal should this dialog be modal or not
   *
   */

  public SelectRealmDialog(Frame aFrame, String aTitle, boolean isModal) {
    super(aFrame,aTitle,isModal);
    // jbInit sets the title from the bundle and calls setModal(true), so aTitle and isModal are
    // replaced by those values.
    jbInit();
  }

  /**
   * Construct the dialog
   */
  public SelectRealmDialog () {
    this(null, "", true);
  }

  /* ---------------------------------------------------------------
   * Sets the set of available realms to show the user.
   *
   * @param  realms  a String array of realms
   * ---------------------------------------------------------------
   */
  public void setRealmList(String[] realms) {
    // Populate realm list
    for (int i = 0; i < realms.length; i++) {
      // Items are appended, so a second call adds duplicates. Adding the first item selects it,
      // which fires a "comboBoxChanged" action that btnOK_actionPerformed ignores.
      comboRealm.addItem(realms[i]);
    }
  }

  /**
   * Show the dialog box by centering it on the screen.
   *
   */
  public void showDialog() {
    // Centres the dialog on its own screen using its current size. For example, a 400x200 dialog
    // on a 1920x1080 screen at 0,0 goes to (760, 440). Size the dialog before calling, or its
    // top-left corner lands at the centre.
    Rectangle screenBounds = getGraphicsConfiguration().getBounds();
    Rectangle dialogBounds = getBounds();
    setLocation(screenBounds.x + (screenBounds.width - dialogBounds.width) / 2,
    screenBounds.y + (screenBounds.height - dialogBounds.height) / 2);
    // The dialog is always modal, so show() returns only once it has closed. getButtonPressed and
    // getRealm can be read straight after.
    show();
  }

  /**
   * Return the button that was pressed before the dialog closed.  This
   * will typically be one of the following:
   * <OL>
   * <LI> SelectRealmDialog.OK_BUTTON
   * <LI> SelectRealmDialog.CANCEL_BUTTON
   * </OL>
   */
  public int getButtonPressed() {
    return btnPressed;
  }


  /**
   * Returns the realm that was selected
   *
   * @return The realm that was selected
   */
  public String getRealm() {
    // Return the realm selected
    return (String)comboRealm.getSelectedItem();
  }

  /*
   * This method is called by the constructor to initalize the
   * GUI components.
   */
  private void jbInit() {

    topFiller = Box.createGlue();
    bottomFiller = Box.createGlue();

    // Build the basic panel
    outerPanel.setLayout(gridBagLayout1);
    labelDescription.setText(res.getString("select.realm.instruction"));
    labelRealm.setText(res.getString("select.realm.realm.label"));
    this.setModal(true);
    this.setTitle(res.getString("select.realm.title"));
    this.getContentPane().setLayout(borderLayout1);
    outerPanel.setToolTipText("");
    // Editable, so the user may type a realm not in the list. Pressing Enter in the editor fires
    // "comboBoxEdited", which takes the same OK path.
    comboRealm.setEditable(true);
    comboRealm.addActionListener(
    new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });

    btnOK.setText(res.getString("common.button.OK"));
    btnOK.setMnemonic('K');
    btnOK.addActionListener(
    new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });
    buttonPanel.setLayout(gridBagLayout2);
    btnHELP.setText(res.getString("common.button.Help"));
    btnHELP.setOpaque(true);
    btnHELP.setFocusPainted(false);
    btnHELP.setMnemonic('H');
    btnHELP.setRolloverEnabled(false);
    // Goes through the override below, which also makes the help button visible.
    this.setHasHelp(true);
    btnHELP.addActionListener(this.getHelpActionListener());

    btnCANCEL.setText(res.getString("common.button.Cancel"));
    btnCANCEL.setOpaque(true);
    btnCANCEL.setMnemonic('C');
    btnCANCEL.addActionListener(
    new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCANCEL_actionPerformed(e);
      }
    });
    buttonSpacer = Box.createGlue();

    // The buttons occupy columns 1 to 3. Help has no right inset because the outer panel already
    // adds 10 on that side.
    buttonPanel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    buttonPanel.add(btnCANCEL, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    buttonPanel.add(btnHELP, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

    outerPanel.add(labelDescription, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    outerPanel.add(labelRealm, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // The combo box carries the only horizontal weight in its row, so it takes any extra width.
    outerPanel.add(comboRealm, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    // Anchored east so the buttons sit at the right under the combo box.
    outerPanel.add(buttonPanel, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 10), 0, 0));

    // Layout the dialog
    getContentPane().add(outerPanel, BorderLayout.CENTER);

  }

  /*
   * Returns an ImageIcon, or null if the path was invalid.
   */
  protected static ImageIcon createImageIcon(String path,
  String description) {
    // getResource resolves path relative to this class's package, and a missing file yields null
    // after a message on standard error.
    URL imgURL = SelectRealmDialog.class.getResource(path);
    if (imgURL != null) {
      return new ImageIcon(imgURL, description);
    } else {
      System.err.println("Couldn't find file: " + path);
      return null;
    }
  }

  /* ---------------------------------------------------------------
   * Event handlers
   * ---------------------------------------------------------------
   */

  /**
   * This method is called when you click on the Cancel button.
   * The btnPressed field is set to SelectRealmDialog.CANCEL_BUTTON
   * and the dialog is disposed of.
   */
  void btnCANCEL_actionPerformed(ActionEvent anEvent) {
    btnPressed = CANCEL_BUTTON;
    this.dispose();
  }

  /**
   * This method is called when you click on the OK button or finish
   * editing the realm combo box.  If no realm was entered an error
   * is shown; otherwise the btnPressed field is set to
   * SelectRealmDialog.OK_BUTTON and the dialog is disposed of.
   */
  void btnOK_actionPerformed(ActionEvent anEvent) {
    // A button's action command defaults to its text, so this matches only because btnOK's text
    // comes from the same key. List selections arrive as "comboBoxChanged" and are ignored, so
    // only OK or Enter in the editor can close the dialog.
    if (anEvent.getActionCommand().equals(res.getString("common.button.OK")) || anEvent.getActionCommand().equals("comboBoxEdited")) {
      // Confirm valid inputs
      String username = this.getRealm();

      // Null or empty keeps the dialog open after the error. A value of only spaces is accepted.
      if (username == null || username.length() == 0) {
        JOptionPane.showMessageDialog(this,
        res.getString("select.realm.error.message"),
        res.getString("select.realm.error.title"), JOptionPane.ERROR_MESSAGE);
      } else {
        btnPressed = OK_BUTTON;
        this.dispose();
      }
    }
  }


  public void btn_NO_HELP_actionPerformed(ActionEvent e) {
    // Overwrites helpMessage, so any message set beforehand is replaced. The title still comes
    // from helpMessageTitle.
    setHelpMessage(res.getString("common.help.not.available"));
    JOptionPane.showMessageDialog(this, this.getHelpMessage(), this.getHelpMessageTitle(), JOptionPane.INFORMATION_MESSAGE);
  }

   /**
    * Displays a message to assist the user.
    */
   
  public void btnHELP_actionPerformed(ActionEvent e) {
    // Overwrites helpMessage each time, so a message passed to setHelpMessage earlier is not the
    // one shown.
    setHelpMessage(res.getString("select.realm.help.message"));
    JOptionPane.showMessageDialog(this, this.getHelpMessage(), this.getHelpMessageTitle(), JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Set the message to be displayed when the help button is pressed.
   */
  public void setHelpMessage(String newMessage) {
    helpMessage = newMessage;
  }

  /**
   * Set the title of the output window of the help button.
   */
  public void setHelpMessageTitle(String newMessageTitle) {
    helpMessageTitle = newMessageTitle;
  }
  
  /**
   * Get the message to be displayed when the help button is pressed.
   */
  public String getHelpMessage() {
    return helpMessage;
  }

  /**
   * Get the title of the output window of the help button.
   */
  public String getHelpMessageTitle() {
    return helpMessageTitle;
  }
  
  public void setHasHelp(boolean status) {
    super.setHasHelp(status);
    // Keeps the button's visibility in step with the flag held by the superclass.
    btnHELP.setVisible(status);
  }
}
