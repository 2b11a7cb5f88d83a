/*
 * Key listener for the old password field that forwards each key-typed event to
 * tfOldPassword_keyTyped on the dialog it was built with.
 */
package com.hp.cssi.security.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ChangePasswordDialog_tfOldPassword_keyAdapter extends KeyAdapter {
  ChangePasswordDialog adaptee;

  ChangePasswordDialog_tfOldPassword_keyAdapter(ChangePasswordDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void keyTyped(KeyEvent e) {
    adaptee.tfOldPassword_keyTyped(e);
  }
}
