package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.Tracer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Base class for all HELP enabled dialog windows.
 */

public class HelpEnabledDialog extends JDialog {
  protected final static ResourceBundle res = SecurityLocalization.getSecurityBundle();
  protected ActionListener helpActionListener;
  protected String helpMapId;
  public static final String HELP_MAP_ID_KEY = "HELP_MAP_ID_KEY";
  protected HelpSet helpSet;
  protected DefaultHelpBroker helpBroker;
  /**
   * Starts true: a dialog reports cancelled until a subclass calls setCancelled(false).
   */
  protected boolean cancelled = true;
  protected boolean onScreen = false;
  protected boolean hasHelp = true;

  /**
   * The first two constructors always give a non-modal dialog; the third passes modal through.
   */
  public HelpEnabledDialog() {
    setModal(false);
  }

  public HelpEnabledDialog(Component parentWindow, String title) {
    super( JOptionPane.getFrameForComponent(parentWindow), title);
    setModal(false);
  }

  public HelpEnabledDialog(Frame toplevel, String title, boolean modal) {
    super(toplevel, title, modal);
  }

  public void setHelpMapId(String id) {
    helpMapId = id;
  }

  /*
    Returns the help listerner to use for the HELP button.
  */
  public ActionListener getHelpActionListener() {
    // Created once, so every call returns the same listener instance.
    if (helpActionListener == null) {
      helpActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnHELP_actionPerformed(e);
        }
      };
    }
    return helpActionListener;
  }

  // brings up the help book marked at the request helpMapId.
  public void btnHELP_actionPerformed(ActionEvent e) {

    // get the help broker
    HelpBroker hb = getHelpBroker();
    if (hb == null) {
      return;
    }


    // create the binding
   ActionListener dhffl = new CSH.DisplayHelpFromFocus(hb);
   this.setFocusable(true);
   dhffl.actionPerformed(e);

    // set the map ID
    if (getHelpMapId() != null && getHelpMapId().length() > 0) {
      // Runs after the focus-based display, so a non-empty map ID replaces the topic chosen from
      // focus.
      getHelpBroker().setCurrentID(this.getHelpMapId());
    }

  }

  /**
    Returns the help broker for this window. This is <bold>not</bold>
    required to be a modal broker.
  */
  protected HelpBroker getHelpBroker() {
    // The broker is built once, from the help set present at that time; a later setHelpSet does
    // not replace it. With no help set, every call shows an error and returns null.
    if (helpBroker == null) {
      HelpSet hs = getHelpSet();
      if (hs == null) {
        String message = res.getString("online.help.set.not.avaliable");
        Tracer.println(message);
        JOptionPane.showMessageDialog(null, message, 
          res.getString("online.help.error.title"), 
          JOptionPane.ERROR_MESSAGE);
        return null;
      }
      helpBroker = new DefaultHelpBroker(hs);
    }
    // Runs on every call, so each caller gets the help window presented and displayed.
    helpBroker.initPresentation();
    helpBroker.setDisplayed(true);
    return helpBroker;
  }

  /*
    Returns the help set.
  */
  public HelpSet getHelpSet() {
    return helpSet;
  }

  public String getHelpMapId() {
    // An empty id is returned as null, so callers need to test only for null.
    if (helpMapId == null || helpMapId.length() <= 0) {
      return null;
    }
    return helpMapId;
  }

  protected void initialize() throws Exception {}

  protected boolean isOnScreen() {
    return onScreen;
  }

  /**
   * show() clears onScreen, so windowFirstAppeared runs on the first paint after each show, not on
   * every repaint.
   */
  public void paint(Graphics g) {
    super.paint(g);

    if (!isOnScreen()) {
      windowFirstAppeared();
      setOnScreen(true);
    }
  }

  /**
   * Centres on the owner when it is showing, otherwise on the screen. The size is clamped first so
   * the offsets are never negative. Example: owner at (100,50) sized 800x600 and dialog 400x300
   * gives (300,200).
   */
  public void positionOnScreen() {
    Point parentLocation;
    Dimension parentSize;

    if ((getOwner() != null) && (getOwner().isShowing())) {
      parentLocation = getOwner().getLocationOnScreen();
      parentSize = getOwner().getSize();
    } else {
      parentLocation = new Point(0, 0);
      parentSize = Toolkit.getDefaultToolkit().getScreenSize();
    }

    Dimension d = getSize();
    if (d.height > parentSize.height) {
      d.height = parentSize.height;
    }
    if (d.width > parentSize.width) {
      d.width = parentSize.width;
    }

    int x = parentLocation.x + (parentSize.width - d.width) / 2;
    int y = parentLocation.y + (parentSize.height - d.height) / 2;
    setLocation(x, y);
  }

  protected void setOnScreen(boolean newOnScreen) {
    onScreen = newOnScreen;
  }

  public void show() {
    setOnScreen(false);
    // pack must come before positionOnScreen so that getSize returns the packed size.
    pack();
    positionOnScreen();
    super.show();
  }

  /**
  * This method may be overridden to perform initialization when the
  * window is first put up on the screen.
  */
  protected void windowFirstAppeared() {}

  /**
   * Set the state of cancelled
   */
  public void setCancelled(boolean newCancelled) {
    this.cancelled = newCancelled;
  }

  /**
   * Returns true if cancelled is false
   */
  public boolean isfinished() {
    return !isCancelled();
  }

  /**
   * Returns true if this dialog was cancelled
   * (closed without being explicitly ok'd).
   */
  public boolean isCancelled() {
    return cancelled;
  }

  public boolean hasHelp() {
    return hasHelp;
  }

  public void setHasHelp(boolean hasHelp) {
    this.hasHelp = hasHelp;
  }

  public void setHelpSet(HelpSet helpSet) {
    this.helpSet = helpSet;
  }
}
