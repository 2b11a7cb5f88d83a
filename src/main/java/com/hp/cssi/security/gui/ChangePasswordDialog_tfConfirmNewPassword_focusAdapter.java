/*
 * Focus listener for the confirmation password field that forwards focus-lost events to
 * tfConfirmNewPassword_focusLost on the dialog given to its constructor.
 */
package com.hp.cssi.security.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ChangePasswordDialog_tfConfirmNewPassword_focusAdapter extends FocusAdapter {
  ChangePasswordDialog adaptee;

  ChangePasswordDialog_tfConfirmNewPassword_focusAdapter(ChangePasswordDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.tfConfirmNewPassword_focusLost(e);
  }
}
