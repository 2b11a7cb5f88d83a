package com.hp.cssi.security.gui;

/**
 * <tt>Simple</tt> interface to indicate the status of a dialog box.<p>
 *
 */
interface DialogStatus
{
  /**
   * Unknown button selected/pressed.
   */
  public static final int UNKNOWN_BUTTON = -1;

  /**
   * The <tt>Apply</tt> button was selected/pressed.
   */
  public static final int APPLY_BUTTON = 0;

  /**
   * The <tt>OK</tt> button was selected/pressed.
   */
  public static final int OK_BUTTON = 1;

  /**
   * The <tt>Cancel</tt> button was selected/pressed.
   */
  public static final int CANCEL_BUTTON = 2;

  /**
   * Returns the button selected by the user.
   *
   * @return  The button selected by the user.
   */
  public abstract int getButtonPressed();
} // DialogStatus
