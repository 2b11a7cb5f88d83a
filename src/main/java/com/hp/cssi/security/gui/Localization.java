package com.hp.cssi.security.gui;

import java.util.ResourceBundle;

/**
 * Gives shared access to the security resource bundle for GUI classes.
 */
public class Localization {
  /**
   * Resource bundle - get from here all translatable strings
   */
  public static ResourceBundle getSecurityBundle()
      {
      // The bundle is loaded once when the class initializes.
      return security;
       }

  /**
   * Holds the resource bundle of localized strings for security system
   */
  private static ResourceBundle security = ResourceBundle.getBundle(
      "resource.security");


}
