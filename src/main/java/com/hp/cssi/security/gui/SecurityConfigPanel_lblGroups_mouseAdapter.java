package com.hp.cssi.security.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Routes the pointer entering and leaving the Groups label to SecurityConfigPanel's own handlers.
 */
class SecurityConfigPanel_lblGroups_mouseAdapter extends MouseAdapter {
    SecurityConfigPanel adaptee;

    SecurityConfigPanel_lblGroups_mouseAdapter(SecurityConfigPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseEntered(MouseEvent e) {
        adaptee.lblGroups_mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        adaptee.lblGroups_mouseExited(e);
    }
}
