/*
 * Shows a modal Users dialog whose whole content is a UsersListPanel built from the session token
 * and realm given to the constructor; show packs it again and centres it on its screen each time
 * it opens.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityConstants;
import com.hp.cssi.security.SessionToken;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JPanel;

/*
 *  This dialog is used for managing users
 */
public class ManageUsersDlg extends JDialog implements SecurityConstants {

    BorderLayout borderLayout1 = new BorderLayout();
    private SessionToken sessionToken = null;
    private String realm = null;

    public ManageUsersDlg(Frame frame, SessionToken sessionToken, String realm) {

        super(frame, "Users", true);
        // Both fields must be set before jbInit runs, because jbInit passes them to the panel.
        this.sessionToken = sessionToken;
        this.realm = realm;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * To show this dialog box
     */
    public void show() {

        pack();
        Rectangle R = getGraphicsConfiguration().getBounds();
        Rectangle r = getBounds();
        // Integer division centres the window: a 1280x1024 screen at origin and a 500x400 dialog
        // give location (390, 312).
        setLocation(R.x + (R.width - r.width) / 2, R.y + (R.height - r.height) / 2);
        super.show();
    }

    private void jbInit() throws Exception {

        JPanel userPanel = new UsersListPanel(this.sessionToken, this.realm);
        userPanel.setVisible(true);
        getContentPane().add(userPanel);
    }
}
