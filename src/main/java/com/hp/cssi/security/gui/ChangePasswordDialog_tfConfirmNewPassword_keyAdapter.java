/*
 * Key listener for the confirmation password field that forwards each key-typed event to
 * tfConfirmNewPassword_keyTyped on the dialog given to its constructor.
 */
package com.hp.cssi.security.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ChangePasswordDialog_tfConfirmNewPassword_keyAdapter extends KeyAdapter {
  ChangePasswordDialog adaptee;

  ChangePasswordDialog_tfConfirmNewPassword_keyAdapter(ChangePasswordDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void keyTyped(KeyEvent e) {
    adaptee.tfConfirmNewPassword_keyTyped(e);
  }
}
