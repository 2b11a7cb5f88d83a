/*
 * Loads the resource.security bundle once at class initialization and returns that instance.
 */
package com.hp.cssi.security;

import java.util.ResourceBundle;

public class SecurityLocalization
{
  public static ResourceBundle getSecurityBundle() { return security; }

  private static ResourceBundle security = ResourceBundle.getBundle("resource.security");
}
