/*
 * Focus listener for the new password field that forwards focus-lost events to
 * tfNewPassword_focusLost on the dialog given to its constructor.
 */
package com.hp.cssi.security.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ChangePasswordDialog_tfNewPassword_focusAdapter extends FocusAdapter {
  ChangePasswordDialog adaptee;

  ChangePasswordDialog_tfNewPassword_focusAdapter(ChangePasswordDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.tfNewPassword_focusLost(e);
  }
}
