/*
 * Action listener that forwards every action event it receives to menuGroups_actionPerformed on
 * the Frame1 instance given at construction.
 */
package com.hp.cssi.security.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_menuGroups_actionAdapter implements ActionListener {
  Frame1 adaptee;

  Frame1_menuGroups_actionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuGroups_actionPerformed(e);
  }
}
