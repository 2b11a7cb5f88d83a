/*
 * Dialog that lets a user change the password of the account carried by a session token. The
 * constructor keeps the token and its account name, then jbInit builds a grid of labels and three
 * password fields above an OK/Cancel/Help row and wires up the listeners. OK, or Enter in any
 * password field, runs applyChanges: it checks that the new and confirmation entries match, then
 * asks SecurityClient.changePassword to make the change with the token. The dialog is disposed
 * only on success; otherwise an error box appears and the dialog stays open. Separate key and
 * focus adapter classes route field events back into the dialog.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.client.SecurityClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ChangePasswordDialog extends HelpEnabledDialog {
  /**
   * The resource bundle used for locale localized strings.
   */
  protected static final ResourceBundle res = SecurityLocalization.getSecurityBundle();

  /**
   * panel1 goes into the content pane, and outerPanel, which holds the whole form, sits in
   * panel1's center.
   */
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  JPanel outerPanel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lblOldPassword = new JLabel();
  JLabel lblNewPassword = new JLabel();
  JLabel lblConfirmNewPassword = new JLabel();
  JLabel lblUserName = new JLabel();
  JPasswordField tfOldPassword = new JPasswordField();
  JPasswordField tfNewPassword = new JPasswordField();
  JPasswordField tfConfirmNewPassword = new JPasswordField();
  JPanel buttonPanel = new JPanel();
  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * The strut is only 8 pixels wide, but it is placed with weightx 1.0 and ipadx 100, so it soaks
   * up the spare width and pushes the buttons to the right.
   */
  Component buttonSpacer = Box.createHorizontalStrut(8);
  JButton btnHelp = new JButton();
  /**
   * The top and bottom glue sit in rows 0 and 5 with weighty 0.5 each, so extra height is split
   * evenly above and below the fields and the form stays vertically centered.
   */
  Component topSpacer = Box.createGlue();
  Component bottomSpacer = Box.createGlue();
  JLabel lblUserNameLabel = new JLabel();
  // store credentials needed to talk with server
  private String accountName = null;
  /**
   * Passed unchanged to SecurityClient.changePassword; it is null when the no-argument constructor
   * is used.
   */
  private SessionToken sessionToken = null;
  // the parent frame
  private Frame parent = null;

  // store the account and the session token that are required to talk
  // with the SecurityServer
  public ChangePasswordDialog(Frame parent, boolean modal, SessionToken sessionToken) {
    // The title is left empty here because jbInit sets the localized one.
    super(parent, "", modal);
    this.parent = parent;
    this.sessionToken = sessionToken;
    // get the account information from the SessionToken
    this.accountName = sessionToken != null ? sessionToken.account() : null;
    // jbInit must run after accountName is set, because it copies accountName into lblUserName;
    // with the order reversed the label would stay empty.
    jbInit();
  }

  /**
   * Builds a modeless dialog with no parent and a null token, so the user name label shows nothing
   * and a change request passes a null token.
   */
  public ChangePasswordDialog() {
    this(null, false, null);
  }

  private void jbInit() {
    outerPanel.setLayout(gridBagLayout1);
    panel1.setLayout(borderLayout1);
    buttonPanel.setLayout(gridBagLayout2);
    setTitle(res.getString("change.password.title"));

    lblOldPassword.setText(res.getString("change.password.oldpassword.label"));
    lblOldPassword.setDisplayedMnemonic('O');
    lblOldPassword.setLabelFor(tfOldPassword);

    lblNewPassword.setText(res.getString("change.password.newpassword.label"));
    lblNewPassword.setDisplayedMnemonic('N');
    lblNewPassword.setLabelFor(tfNewPassword);

    lblConfirmNewPassword.setText(res.getString("change.password.confirmpassword.label"));
    // 'C' is already Cancel's mnemonic, so the confirmation label uses 'F'.
    lblConfirmNewPassword.setDisplayedMnemonic('F');
    lblConfirmNewPassword.setLabelFor(tfConfirmNewPassword);

    // The name is fixed at construction time; with a null token the label is given null and shows
    // no text.
    lblUserName.setText(this.accountName);

    btnCancel.setText(res.getString("common.button.Cancel"));
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });

    btnOK.setAlignmentX(0.0f);
    btnOK.setActionCommand("OK");
    btnOK.setText(res.getString("common.button.OK"));
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnOK.setEnabled(true);
    btnOK.setMnemonic('K');

    btnHelp.setMnemonic('H');
    btnHelp.setText(res.getString("common.button.Help"));

    // Turn on Help button, if we have it, now
    // (any later calls to setHasHelp(true) won't get this)
    if ( hasHelp() )
    {
      btnHelp.addActionListener( getHelpActionListener() );
      btnHelp.setVisible( true );
    }

    lblUserNameLabel.setText(res.getString("change.password.username.label"));

    tfOldPassword.setText("");
    tfOldPassword.addFocusListener(new ChangePasswordDialog_tfOldPassword_focusAdapter(this));
    tfOldPassword.addKeyListener(new ChangePasswordDialog_tfOldPassword_keyAdapter(this));
    // A password field fires an action event when Enter is pressed, and that event is wired to the
    // same handler as OK, so Enter in any of the three fields submits the form.
    tfOldPassword.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });

    tfNewPassword.setText("");
    tfNewPassword.addFocusListener(new ChangePasswordDialog_tfNewPassword_focusAdapter(this));
    tfNewPassword.addKeyListener(new ChangePasswordDialog_tfNewPassword_keyAdapter(this));
    tfNewPassword.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });

    tfConfirmNewPassword.addFocusListener(new ChangePasswordDialog_tfConfirmNewPassword_focusAdapter(this));
    tfConfirmNewPassword.addKeyListener(new ChangePasswordDialog_tfConfirmNewPassword_keyAdapter(this));
    tfConfirmNewPassword.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });

    getContentPane().add(panel1);

    panel1.add(outerPanel, BorderLayout.CENTER);
    // Column 0 holds the labels, anchored WEST with no fill. Column 2 holds the user name and the
    // fields, filled HORIZONTAL with weightx 1.0 so they take extra width. Rows 1 to 4 are user
    // name, old, new and confirm, and row 6 is the button panel spanning columns 0 to 2.
    outerPanel.add(lblUserName, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 10), 0, 0));
    outerPanel.add(tfOldPassword, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 0, 0));
    outerPanel.add(buttonPanel, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Placement comes from gridx and not from the order of the add calls: spacer at 0, OK at 1,
    // Cancel at 2, Help at 3, so from left to right the buttons read OK, Cancel, Help.
    buttonPanel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
    buttonPanel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
    buttonPanel.add(buttonSpacer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 100, 0));
    buttonPanel.add(btnHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
    outerPanel.add(lblOldPassword, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    outerPanel.add(lblNewPassword, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    outerPanel.add(lblConfirmNewPassword, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    outerPanel.add(topSpacer, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    outerPanel.add(bottomSpacer, new GridBagConstraints(2, 5, 2, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    outerPanel.add(tfNewPassword, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 0, 0));
    outerPanel.add(lblUserNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    outerPanel.add(tfConfirmNewPassword, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 0, 0));
  }

  /** Returns an ImageIcon, or null if the path was invalid. */
  protected static ImageIcon createImageIcon(String path, String description) {
    // A path without a leading '/' resolves relative to this class's package.
    java.net.URL imgURL = ChangePasswordDialog.class.getResource(path);
    if(imgURL != null)
      return new ImageIcon(imgURL, description);
    else  {
      System.err.println("Couldn't find file: " + path);
      return null;
    }
  }

  void btnHELP_mouseClicked(MouseEvent e) {
    JOptionPane.showMessageDialog(this,res.getString("common.help.not.available"));
  }

  /**
   * The dialog is disposed only when applyChanges returns true; on false it stays open with the
   * typed text intact so the user can correct it.
   */
  void btnOK_actionPerformed(ActionEvent anEvent) {
      if(applyChanges()) {
          dispose();
      }
  }

  // get the strings to send to the server, show a message on failure
  private boolean applyChanges() {
      // collect the new information from the form
      String oldPassword = new String(tfOldPassword.getPassword());
      // Each field's char array is copied into a String, both for the match check and for the
      // server call.
      String newPassword = new String(tfNewPassword.getPassword());
      String confirmPassword = new String(tfConfirmNewPassword.getPassword());
      // check that the new password fields match, if not show an error message
      if(!newPassword.equals(confirmPassword)) {
          // equals is exact and case-sensitive, so "Secret1" against "secret1" stops here and the
          // server is never called. Two empty fields do match, so an empty new password goes on to
          // the server.
          JOptionPane.showMessageDialog(this, res.getString("change.password.passwordmissmatch.message"),
                  res.getString("change.password.passwordmissmatch.title"), JOptionPane.ERROR_MESSAGE);
          return false;
      }
      // we got this far, ask server to change passwords
      try {
          // Any Exception from this call, checked or runtime, is caught below, and ex.toString()
          // (class name plus detail message) is appended to the localized failure text.
          SecurityClient.changePassword(sessionToken, oldPassword, newPassword);
          return true;
      } catch (Exception ex) {
          // an error occured, show error message, do not quit the dialog
          String message = res.getString("change.password.failure.message") + " " + ex.toString();
          JOptionPane.showMessageDialog(this, message,
                          res.getString("common.server.error"), JOptionPane.ERROR_MESSAGE);
          return false;
      }
  }

  void btnCancel_actionPerformed(ActionEvent anEvent) {
    // Cancel closes the dialog without contacting the server.
    dispose();
  }

  /**
   * Called by the old password key adapter; each of the six field handlers that follow simply
   * forwards to formChanged.
   */
  void tfOldPassword_keyTyped(KeyEvent e) {
    formChanged();
  }

  void tfOldPassword_focusLost(FocusEvent e) {
    formChanged();
  }

  void tfNewPassword_keyTyped(KeyEvent e) {
    formChanged();
  }

  void tfNewPassword_focusLost(FocusEvent e) {
    formChanged();
  }

  void tfConfirmNewPassword_focusLost(FocusEvent e) {
    formChanged();
  }

  void tfConfirmNewPassword_keyTyped(KeyEvent e) {
    formChanged();
  }

  // no validation is done here; the form state has no effect
  private void formChanged() {
    if (tfOldPassword.getPassword().length != 0 &&
    	tfNewPassword.getPassword().length != 0 &&
    	tfConfirmNewPassword.getPassword().length != 0) {
    	String newPassword = new String(tfNewPassword.getPassword());
    	String confirmPassword = new String(tfConfirmNewPassword.getPassword());
    }
  }

    /**
     * Set the <tt>hasHelp</tt> status
     *
     * @param status  The <tt>hasHelp</tt> status.
     */
    public void setHasHelp(boolean status)
    {
      // Save it (in super)
      super.setHasHelp( status );

      // Set button
      btnHelp.setVisible( status );
    }

}
