/*
 * Base panel that holds a JavaHelp help set, an optional help map ID and a has-help flag, and
 * opens online help for a Help button. getHelpActionListener lazily creates one listener that
 * calls btnHELP_actionPerformed. That method gets the broker, shows help for the focused component
 * through CSH.DisplayHelpFromFocus, then jumps to the map ID when one is set. The broker is built
 * once from the help set; with no help set, an error dialog is shown and nothing opens.
 */
package com.hp.cssi.security.gui;

import com.hp.cssi.security.SecurityLocalization;
import com.hp.cssi.security.Tracer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base class for all HELP enabled panels.
 */

public class HelpEnabledPanel extends JPanel
{
  protected final static ResourceBundle res = SecurityLocalization.getSecurityBundle();
  protected ActionListener helpActionListener;
  protected String helpMapId;
  public static final String HELP_MAP_ID_KEY = "HELP_MAP_ID_KEY";
  protected HelpSet helpSet;
  protected DefaultHelpBroker helpBroker;
  protected boolean cancelled = true;
  protected boolean onScreen = false;
  /**
   * Only stored and returned here; subclasses pass it on to the dialogs they open.
   */
  protected boolean hasHelp = true;

  public void setHelpMapId(String id)
  {
    helpMapId = id;
  }

  /*
    Returns the help listerner to use for the HELP button.
  */
  protected ActionListener getHelpActionListener()
  {
    if (helpActionListener == null)
    {
      // Created once and then reused, so every Help button wired through this method shares one
      // listener.
      helpActionListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnHELP_actionPerformed(e);
        }
      };
    }
    return helpActionListener;
  }

  // brings up the help book marked at the request helpMapId.
  public void btnHELP_actionPerformed(ActionEvent e)
  {
    // get the help broker
    HelpBroker hb = getHelpBroker();
    if (hb == null)
    {
      return;
    }

    // create the binding
    ActionListener dhffl = new CSH.DisplayHelpFromFocus(hb);
    dhffl.actionPerformed(e);
    // set the map ID
    if ( (getHelpMapID() != null) && (getHelpMapID().length() > 0))
    {
      // The broker is cached by now, so this second call cannot return null.
      getHelpBroker().setCurrentID(this.getHelpMapID());
    }

  }

  /**
    Returns the help broker for this window. This is <bold>not</bold>
    required to be a modal broker.
  */
  protected HelpBroker getHelpBroker()
  {
    // The broker is built on the first call only; a help set set later does not replace it.
    if (helpBroker == null)
    {
      HelpSet hs = getHelpSet();
      if (hs == null)
      {
        String message = res.getString("online.help.set.not.avaliable");
        Tracer.println(message);
        JOptionPane.showMessageDialog(null,
                                      message, res.getString("online.help.error.title"),
                                      JOptionPane.ERROR_MESSAGE);
        return null;
      }
      helpBroker = new DefaultHelpBroker(hs);
    }
    // Runs on every call, including reuse, so each request brings the help window up again.
    helpBroker.initPresentation();
    helpBroker.setDisplayed(true);
    return helpBroker;
  }

  protected String getHelpMapID()
  {
    // An empty string is treated as no ID, so null is the only value callers need to test.
    if ( (helpMapId == null) || (helpMapId.length() <= 0))
    {
      return null;
    }
    return helpMapId;
  }

  protected Window getActivationWindow(Component comp)
  {
    Window window = null;
    // Returns the component itself if it is a window, otherwise its nearest enclosing window, or
    // null when it has none.
    if (comp instanceof Window)
      window = (Window) comp;
    else
      window = (Window) SwingUtilities.getAncestorOfClass(Window.class, comp);
    return window;
  }

  /*
    Returns the help set.
  */
  public HelpSet getHelpSet()
  {
    return helpSet;
  }

  public boolean hasHelp()
  {
    return hasHelp;
  }

  public void setHasHelp(boolean hasHelp)
  {
    this.hasHelp = hasHelp;
  }

  public void setHelpSet(HelpSet helpSet)
  {
    this.helpSet = helpSet;
  }
}
