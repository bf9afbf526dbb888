/*
 * Callbacks that a pull-to-refresh list uses for refresh and load-more requests.
 */
package com.privilin.loginplugin.views;

public abstract interface RefreshCallback
{
  public abstract void onRefresh();
  
  public abstract void onLoadMore();
}
