package com.privilin.loginplugin.views;

final class FloatRefreshTask
  implements Runnable
{
  private ZHFloateWindow window;

  FloatRefreshTask(ZHFloateWindow paramZHFloateWindow)
  {
    this.window = paramZHFloateWindow;
  }

  /**
   * Collapses the floating window without checking its state first.
   */
  public final void run() {
    this.window.collapse();
    // collapsed without a tap: the next tap expands again
    this.window.isPending = false;
  }
}
