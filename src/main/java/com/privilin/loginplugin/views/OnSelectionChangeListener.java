/*
 * Callback with one no-argument method, invoked when a selection changes.
 */
package com.privilin.loginplugin.views;

public abstract interface OnSelectionChangeListener
{
  public abstract void onSelectionChanged();
}
