package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.client.ClientLoginUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class describes the UI login dialog used for authenticating the security auth module.
 */
public class LoginDialog extends HelpEnabledDialog implements ClientLoginUI {

    /**
     * The localization resource bundle.
     */
    protected static final ResourceBundle res = SecurityLocalization.getSecurityBundle();

    /**
     * Value returned when the dialog was closed with the OK button
     */
    public static int OK_BUTTON = 1;

    /**
     * Value returned when the dialog was closed with the Cancel button
     */
    public static int CANCEL_BUTTON = 2;

    /**
     * The last button pressed
     */
    private int btnPressed = 0;

    /**
     * The realm name
     */
    private String realm = null;

    JPanel outerPanel = new JPanel();
    JLabel lblUserName = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lblPassword = new JLabel();
    JTextField tfUsername = new JTextField();
    JPasswordField tfPassword = new JPasswordField();
    JPanel btnPanel = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton btnOK = new JButton();
    JButton btnCANCEL = new JButton();
    JButton btnHELP = new JButton();
    Component component1;
    Component component2;
    Component component3;
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel keyLabel = new JLabel();

    JLabel lbServerNameLabel = new JLabel();
    JLabel lbServerName = new JLabel();
    protected String helpMessage;
    protected String helpMessageTitle = res.getString("login.dialog.help.title");

    /**
     * Default constructor.
     */
    public LoginDialog() {
        // The empty realm keeps the constructor's toUpperCase() from failing on null. The "Login"
        // title is replaced by the localized title in jbInit.
        this(null, "Login", true, "");

        return;
    }

    /**
     * Another constructor.
     *
     * @param frame
     *            The frame from which this dialog is being launched
     * @param title
     *            The title to be displayed on the window
     * @param modal
     *            Whether we need a modal dialog or not
     */
    public LoginDialog(Frame frame, String title, boolean modal, String realm) {
        super(frame, title, modal);

        // Any failure while building is swallowed, so construction still completes and the realm
        // is still set, even if some components were not added.
        try {
            initialize();
        } catch (Exception e) { // unable to show the dialog
        }

        // realm must not be null. It is stored upper-cased, so getRealm() returns the upper-cased
        // form, not the caller's text.
        this.realm = realm.toUpperCase();
        lbServerName.setText(this.realm);

        return;
    }

    /**
     * Show the login dialog to the user. When the dialog box
     * returns control back, the calling object can check for
     * any return values using the following methods :
     *
     * <ul>
     * <li>
     *
     * <pre>
     *    getUsername()
     * </pre>
     *
     * </li>
     * <li>
     *
     * <pre>
     *    getPassword()
     * </pre>
     *
     * </li>
     * <li>
     *
     * <pre>
     *    getButtonPressed()
     * </pre>
     *
     * </li>
     * </ul>
     */
    public void showDialog() {
        // Centers on the screen that holds this dialog, using the size set by pack() in
        // initialize(). Example: on a 1920x1080 screen at 0,0, a 300x140 dialog is placed at
        // 810,470.
        Rectangle R = getGraphicsConfiguration().getBounds();
        Rectangle r = getBounds();

        setLocation(R.x + (R.width - r.width) / 2, R.y + (R.height - r.height) / 2);

        // Blocks the caller until dispose() when the dialog is modal.
        show();
    }

    /**
     * ClientLoginUI: asks the account and password for the realm; true when the user pressed OK.
     */
    public boolean doUserLogin(String realm) {
        this.realm = realm.toUpperCase();
        lbServerName.setText(this.realm);
        tfPassword.setText("");
        btnPressed = 0;
        showDialog();
        return btnPressed == OK_BUTTON;
    }

    /**
     * ClientLoginUI: the user name entered in the dialog.
     */
    public String getUserAccount(String realm) {
        return getUsername();
    }

    /**
     * ClientLoginUI: the password entered in the dialog.
     */
    public String getUserPassword(String realm, String account) {
        return getPassword();
    }

    /*
     * Returns the button by which the dialog was closed.
     */
    public int getButtonPressed() {
        // Stays 0 when the window is closed without OK or Cancel, for example by its close box.
        return this.btnPressed;
    }

    /**
     * Get the input username
     *
     * @return the user name
     */
    public String getUsername() {
        // The fields keep their text after dispose(), so this is still valid once showDialog()
        // returns.
        return tfUsername.getText();
    }

    /**
     * Get the login password
     *
     * @return the password
     */
    public String getPassword() {
        // Copies the password characters into a String.
        return new String(tfPassword.getPassword());
    }

    /**
     * Get the realm name
     *
     * @return the realm
     */
    public String getRealm() {
        return realm;
    }

    /*
     * Creates the content of this dialog
     */
    private void jbInit() {
        // This localized title replaces whatever title the constructor was given.
        setTitle(res.getString("login.dialog.title"));

        component1 = Box.createGlue();
        component2 = Box.createGlue();
        component3 = Box.createGlue();
        outerPanel.setLayout(gridBagLayout1);
        outerPanel.setMinimumSize(new Dimension(300, 140));
        keyLabel.setText("");
        {
            // createImageIcon returns null when the image is not found, and the label then shows
            // no icon.
            ImageIcon imgKey = createImageIcon("SecurityLogonKey.gif", "key icon");

            keyLabel.setIcon(imgKey);
        }
        lblUserName.setText(res.getString("login.dialog.username.label"));
        // setLabelFor makes the mnemonic move focus to the linked field.
        lblUserName.setDisplayedMnemonic('U');
        lblUserName.setLabelFor(tfUsername);
        lblPassword.setDisplayedMnemonic('P');
        lblPassword.setLabelFor(tfPassword);
        lblPassword.setText(res.getString("login.dialog.password.label"));
        tfPassword.setText("");
        // Enter in either text field goes through the same check as the OK button, so an empty
        // username is refused there too.
        tfPassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        tfUsername.setText("");
        tfUsername.setName("userField");
        tfUsername.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnOK.setText(res.getString("common.button.OK"));
        btnOK.setMnemonic('K');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnCANCEL.setText(res.getString("common.button.Cancel"));
        btnCANCEL.setOpaque(true);
        btnCANCEL.setMnemonic('C');
        btnCANCEL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCANCEL_actionPerformed(e);
            }
        });
        btnHELP.setText(res.getString("common.button.Help"));
        btnHELP.setOpaque(true);
        btnHELP.setMnemonic('H');
        btnHELP.setFocusPainted(false);
        // This override also shows the help button, so it must run after btnHELP exists.
        setHasHelp(true);
        // The help button's action comes from the superclass listener. btnHELP_actionPerformed is
        // not attached here.
        btnHELP.addActionListener(getHelpActionListener());
        btnPanel.setLayout(gridBagLayout2);
        getContentPane().setLayout(borderLayout1);
        lbServerNameLabel.setText(res.getString("login.dialog.realmname.label"));
        lbServerName.setToolTipText("");
        btnPanel.add(
                btnOK,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 50, 5, 5), 0, 0));
        btnPanel.add(
                btnCANCEL,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        btnPanel.add(
                btnHELP,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        // Row 1 holds the realm. The key icon spans rows 2 and 3 beside the username and password
        // rows. The buttons sit in row 5, anchored east.
        outerPanel.add(
                lbServerNameLabel,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 10, 10, 10), 0, 0));
        outerPanel.add(
                lbServerName,
                new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 5, 10, 10), 0, 0));
        outerPanel.add(
                keyLabel,
                new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 5, 5, 5), 0, 0));
        outerPanel.add(
                lblUserName,
                new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 0, 5, 10), 0, 0));
        // weightx 1.0 on both text fields gives them any extra width when the dialog grows.
        outerPanel.add(
                tfUsername,
                new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 5, 5, 10), 0, 0));
        outerPanel.add(
                lblPassword,
                new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 10), 0, 0));
        outerPanel.add(
                tfPassword,
                new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 10, 10), 0, 0));
        outerPanel.add(
                btnPanel,
                new GridBagConstraints(0, 5, 5, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(10, 0, 5, 10), 0, 0));
        getContentPane().add(outerPanel, BorderLayout.CENTER);
    }

    /**
     * Any initialization should happen here.
     */
    protected void initialize() throws java.lang.Exception {
        // Exceptions are printed here and not rethrown, so the constructor never sees one from
        // jbInit or pack.
        try {
            jbInit();
            // pack() fixes the size that showDialog() uses to center the dialog.
            pack();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return;
    }

    /** Returns an ImageIcon, or null if the path was invalid. */
    protected static ImageIcon createImageIcon(String path, String description) {
        // Looked up relative to this class's package.
        URL imgURL = LoginDialog.class.getResource(path);

        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            System.err.println("Couldn't find file: " + path);

            return null;
        }
    }

    /*
     * This method gets called when the OK button is
     * pressed
     */
    void btnOK_actionPerformed(ActionEvent anEvent) {
        String username = getUsername();

        // Only an empty username is refused, and the dialog then stays open. An empty password, or
        // a username of only spaces, is accepted.
        if (username.length() == 0) {
            JOptionPane.showMessageDialog(this, res.getString("login.dialog.error.message"),
                    res.getString("login.dialog.error.title"), JOptionPane.ERROR_MESSAGE);
        } else {
            // remember that user hit OK
            btnPressed = OK_BUTTON;

            // dispose of the dialog
            dispose();
        }

        return;
    }

    /*
     * This method gets called when the Cancel button is
     * pressed
     */
    void btnCANCEL_actionPerformed(ActionEvent anEvent) {
        // remember that user hit CANCEL
        btnPressed = CANCEL_BUTTON;

        // dispose of the dialog
        dispose();

        return;
    }

    public void setHelpMessage(String newMessage) {
        this.helpMessage = newMessage;
    }

    public void setHelpMessageTitle(String newMessageTitle) {
        this.helpMessageTitle = newMessageTitle;
    }

    public String getHelpMessage() {
        return this.helpMessage;
    }

    public String getHelpMessageTitle() {
        return this.helpMessageTitle;
    }

    /**
     * Shows whatever helpMessage holds, which is null until setHelpMessage is called.
     */
    public void btn_NO_HELP_actionPerformed(java.awt.event.ActionEvent e) {
        JOptionPane.showMessageDialog(this, getHelpMessage(), getHelpMessageTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    public void btnHELP_actionPerformed(java.awt.event.ActionEvent e) {
        // Replaces any message set earlier through setHelpMessage with the localized one.
        setHelpMessage(res.getString("login.dialog.help.message"));
        JOptionPane.showMessageDialog(this, getHelpMessage(), getHelpMessageTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Overrides HelpEnabledDialog.setHasHelp
     */
    public void setHasHelp(boolean status) {
        super.setHasHelp(status);
        // Keeps the button's visibility in step with the help flag.
        btnHELP.setVisible(status);
    }
}
