/*
 * Callback that receives a string action code from the floating window.
 */
package com.privilin.loginplugin.views;

public abstract interface ActionListener
{
  /**
   * "101" for a tap on the float window, "104" for its left (user center) button.
   */
  public abstract void onAction(String code);
}
