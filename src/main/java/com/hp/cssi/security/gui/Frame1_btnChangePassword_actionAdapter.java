/*
 * Action listener that forwards every action event it receives to
 * btnChangePassword_actionPerformed on the Frame1 instance passed to its constructor.
 */
package com.hp.cssi.security.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_btnChangePassword_actionAdapter implements ActionListener {
  Frame1 adaptee;

  Frame1_btnChangePassword_actionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnChangePassword_actionPerformed(e);
  }
}
