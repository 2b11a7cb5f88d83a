package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.client.ClientLoginDeniedException;
import com.hp.cssi.security.client.SecurityClient;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The main window of the security administration GUI. The first action asks the realm (the host of
 * the security server) and logs on to it; each action then opens its dialog with the session token
 * and the realm.
 */
public class Frame1 extends JFrame {

  protected final static ResourceBundle res = SecurityLocalization.getSecurityBundle();

  // The realm administered and the session token of the logon to it
  private String realm = null;
  private SessionToken sessionToken = null;

  JMenuBar menuBar = new JMenuBar();
  JMenu menuSecurity = new JMenu();
  JMenuItem menuUsers = new JMenuItem();
  JMenuItem menuGroups = new JMenuItem();
  JMenuItem menuChangePassword = new JMenuItem();
  JPanel btnPanel = new JPanel();
  JButton btnUsers = new JButton();
  JButton btnGroups = new JButton();
  JButton btnImport = new JButton();
  JButton btnChangePassword = new JButton();

  public Frame1() {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    jbInit();
  }

  private void jbInit() {
    setTitle(res.getString("frame.title"));

    menuSecurity.setText(res.getString("frame.menu.title"));
    menuSecurity.setMnemonic('S');
    menuUsers.setText(res.getString("user.properties.panel.title"));
    menuUsers.addActionListener(new Frame1_menuUsers_actionAdapter(this));
    menuGroups.setText(res.getString("group.properties.panel.title"));
    menuGroups.addActionListener(new Frame1_menuGroups_actionAdapter(this));
    menuChangePassword.setText(res.getString("change.password.title"));
    menuChangePassword.addActionListener(new Frame1_menuChangePassword_actionAdapter(this));
    menuSecurity.add(menuUsers);
    menuSecurity.add(menuGroups);
    menuSecurity.add(menuChangePassword);
    menuBar.add(menuSecurity);
    setJMenuBar(menuBar);

    btnUsers.setText(res.getString("user.properties.panel.title"));
    btnUsers.setMnemonic('U');
    btnUsers.addActionListener(new Frame1_btnUsers_actionAdapter(this));
    btnGroups.setText(res.getString("group.properties.panel.title"));
    btnGroups.setMnemonic('G');
    btnGroups.addActionListener(new Frame1_btnGroups_actionAdapter(this));
    btnImport.setText(res.getString("common.button.Import"));
    btnImport.setMnemonic('I');
    btnImport.addActionListener(new Frame1_btnImport_actionAdapter(this));
    btnChangePassword.setText(res.getString("change.password.title"));
    btnChangePassword.setMnemonic('P');
    btnChangePassword.addActionListener(new Frame1_btnChangePassword_actionAdapter(this));

    btnPanel.setLayout(new GridLayout(4, 1, 0, 10));
    btnPanel.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
    btnPanel.add(btnUsers);
    btnPanel.add(btnGroups);
    btnPanel.add(btnImport);
    btnPanel.add(btnChangePassword);
    getContentPane().add(btnPanel);
  }

  /*
   * Asks the realm if none is chosen yet, and logs on to it (SecurityClient keeps the session
   * token of each realm, so the user is asked only once). Returns false, after telling the user
   * why, when there is no session.
   */
  private boolean logon() {
    if (realm == null) {
      SelectRealmDialog dlg = new SelectRealmDialog(this, "", true);
      dlg.setRealmList(new String[] { "localhost" });
      dlg.showDialog();
      if (dlg.getButtonPressed() != SelectRealmDialog.OK_BUTTON)
        return false;
      realm = dlg.getRealm();
    }
    try {
      sessionToken = SecurityClient.login(realm);
      return true;
    } catch (ClientLoginDeniedException ex) {
      realm = null;
      if (ex.cause() != ClientLoginDeniedException.UI_FAILED)
        JOptionPane.showMessageDialog(this, ex.toString(), res.getString("common.security.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  void btnUsers_actionPerformed(ActionEvent e) {
    if (logon())
      new ManageUsersDlg(this, sessionToken, realm).show();
  }

  void btnGroups_actionPerformed(ActionEvent e) {
    if (logon())
      new ManageGroupsDlg(this, sessionToken, realm).show();
  }

  void btnImport_actionPerformed(ActionEvent e) {
    if (logon())
      new ImportUserAccountsDialog(this, "", true, sessionToken, realm).show();
  }

  void btnChangePassword_actionPerformed(ActionEvent e) {
    if (logon())
      new ChangePasswordDialog(this, true, sessionToken).show();
  }

  void menuUsers_actionPerformed(ActionEvent e) {
    btnUsers_actionPerformed(e);
  }

  void menuGroups_actionPerformed(ActionEvent e) {
    btnGroups_actionPerformed(e);
  }

  void menuChangePassword_actionPerformed(ActionEvent e) {
    btnChangePassword_actionPerformed(e);
  }

  /**
   * Starts the GUI: the login dialog is the one that SecurityClient asks for account and password.
   */
  public static void main(String[] args) {
    Frame1 frame = new Frame1();
    SecurityClient.setUICallback(new LoginDialog(frame, "", true, ""));
    frame.pack();
    Rectangle screen = frame.getGraphicsConfiguration().getBounds();
    frame.setLocation(screen.x + (screen.width - frame.getWidth()) / 2, screen.y + (screen.height - frame.getHeight()) / 2);
    frame.setVisible(true);
  }
}
