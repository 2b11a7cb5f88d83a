/*
 * Focus listener for the old password field that forwards focus-lost events to
 * tfOldPassword_focusLost on the dialog given to its constructor.
 */
package com.hp.cssi.security.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ChangePasswordDialog_tfOldPassword_focusAdapter extends FocusAdapter {
  ChangePasswordDialog adaptee;

  ChangePasswordDialog_tfOldPassword_focusAdapter(ChangePasswordDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.tfOldPassword_focusLost(e);
  }
}
