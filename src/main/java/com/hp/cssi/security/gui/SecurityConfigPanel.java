/*
 * Builds a panel with two entries, users and groups, each an icon label with a description beside
 * it, above a button row holding an Import button. jbInit creates the two bevel borders first,
 * then the button row through setButtons, then the labels. The labels' mouse listeners swap each
 * label's border between the highlighted and the plain bevel as the pointer enters and leaves.
 * Clicking a label does nothing, while pressing Import opens an ImportUserAccountsDialog.
 * setButtons and setDefaultButtons are protected, so a subclass may change the button row.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityLocalization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class SecurityConfigPanel extends JPanel {

    protected static final ResourceBundle res = SecurityLocalization.getSecurityBundle();

    JPanel btnPanel = new JPanel();
    JPanel topPanel = new JPanel();
    protected JButton btnImport = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lblUsers = new JLabel();
    JLabel lblGroups = new JLabel();
    JLabel lblUsersDesc = new JLabel();
    JLabel lblGroupsDesc = new JLabel();

    /**
     * Both borders are set once in jbInit and shared by the two labels; the enter and exit
     * handlers switch between them.
     */
    Border borderSelected;
    Border borderNonselected;

    public SecurityConfigPanel() {

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        // A raised bevel is shown while the pointer is over a label.
        borderSelected =
            BorderFactory.createBevelBorder(
                BevelBorder.RAISED,
                Color.white,
                Color.white,
                new Color(115, 114, 105),
                new Color(165, 163, 151));
        // Painting every bevel edge in the label background colour keeps the same insets as
        // borderSelected, so a label does not shift when the borders are swapped, yet no edge is
        // visible.
        borderNonselected =
            BorderFactory.createBevelBorder(
                BevelBorder.RAISED,
                UIManager.getColor("Label.background"),
                UIManager.getColor("Label.background"),
                UIManager.getColor("Label.background"),
                UIManager.getColor("Label.background"));

        setLayout(new BorderLayout());
        setButtons();

        // One icon is shared by both labels; if the resource is missing, createImageIcon returns
        // null and the labels show text only.
        ImageIcon img = createImageIcon("closed_folder.gif", "image icon");

        topPanel.setInputVerifier(null);
        topPanel.setLayout(gridBagLayout1);
        lblUsers.setText(res.getString("security.config.title"));
        // Clicks go to an empty handler; entering and leaving switch the bevel highlight.
        lblUsers.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lblUsers_mouseClicked(e);
            }

            public void mouseEntered(MouseEvent e) {
                lblUsers_mouseEntered(e);
            }

            public void mouseExited(MouseEvent e) {
                lblUsers_mouseExited(e);
            }
        });
        lblUsers.setBorder(borderNonselected);
        lblUsers.setIcon(img);
        lblUsersDesc.setText(res.getString("security.config.users.label"));
        lblGroups.setIcon(img);
        lblGroups.setBorder(borderNonselected);
        lblGroupsDesc.setText(res.getString("security.config.groups.label"));
        lblGroups.setText(res.getString("security.config.group.title"));
        lblGroups.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lblGroups_mouseClicked(e);
            }

            public void mouseEntered(MouseEvent e) {
                lblGroups_mouseEntered(e);
            }

            public void mouseExited(MouseEvent e) {
                lblGroups_mouseExited(e);
            }
        });
        this.add(topPanel, BorderLayout.NORTH);
        // Users sits in row 0 and Groups in row 1 of column 0, with their descriptions in column
        // 1; only the users description has weightx 1.0, so column 1 takes all extra width.
        topPanel.add(
            lblGroups,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 10, 30),
                0,
                0));
        // The 20-pixel top inset on the Users row sets the gap above the first entry.
        topPanel.add(
            lblUsers,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(20, 5, 10, 30),
                0,
                0));
        topPanel.add(
            lblUsersDesc,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(20, 0, 5, 5),
                0,
                0));
        topPanel.add(
            lblGroupsDesc,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5),
                0,
                0));

        this.add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * Resolves the path against this class's package on the class path; when nothing is found it
     * logs to standard error and returns null.
     */
    protected ImageIcon createImageIcon(String path, String description) {
        URL imgURL = SecurityConfigPanel.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    /**
     * Fills the button row and places it in the south region; an overriding subclass decides what
     * goes there.
     */
    protected void setButtons() {
        setDefaultButtons();
        this.add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * Each call adds another listener to btnImport, so after two calls one press runs
     * btnImport_actionPerformed twice.
     */
    protected void setDefaultButtons() {
        btnImport.setOpaque(true);
        btnImport.setText(res.getString("common.button.Import"));
        btnImport.setMnemonic('I');
        btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImport_actionPerformed(e);
            }
        });
        btnPanel.setLayout(new FlowLayout());
        btnPanel.add(btnImport, null);
    }

    /**
     * Shows the dialog for importing user accounts.
     */
    void btnImport_actionPerformed(ActionEvent e) {
        // A new dialog is created on every press; show blocks here only if that dialog is modal.
        ImportUserAccountsDialog dlg = new ImportUserAccountsDialog();
        dlg.show();
    }

    /**
     * Both click handlers are empty, so clicking either label changes nothing beyond the hover
     * border.
     */
    void lblUsers_mouseClicked(MouseEvent e) {
    }

    void lblGroups_mouseClicked(MouseEvent e) {
    }

    /**
     * These enter and exit handlers are the only code that changes the label borders after jbInit.
     */
    void lblUsers_mouseEntered(MouseEvent e) {
        lblUsers.setBorder(borderSelected);
    }

    void lblUsers_mouseExited(MouseEvent e) {
        lblUsers.setBorder(borderNonselected);
    }

    void lblGroups_mouseEntered(MouseEvent e) {
        lblGroups.setBorder(borderSelected);
    }

    void lblGroups_mouseExited(MouseEvent e) {
        lblGroups.setBorder(borderNonselected);
    }
}
