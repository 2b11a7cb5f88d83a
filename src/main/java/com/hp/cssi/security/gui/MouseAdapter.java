package com.hp.cssi.security.gui;

import java.awt.event.MouseEvent;

/**
 * Inside this package this class hides java.awt.event.MouseAdapter, so other code names that one
 * in full.
 */
class MouseAdapter extends java.awt.event.MouseAdapter {
    SecurityConfigPanel adaptee;

    MouseAdapter(SecurityConfigPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseEntered(MouseEvent e) {
        adaptee.lblGroups_mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        adaptee.lblGroups_mouseExited(e);
    }
}
