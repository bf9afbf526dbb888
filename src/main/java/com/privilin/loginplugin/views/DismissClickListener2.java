package com.privilin.loginplugin.views;

import android.view.View;

final class DismissClickListener2
  implements View.OnClickListener
{
  private PayDialog dialog;
  
  DismissClickListener2(PayDialog paramPayDialog)
  {
    this.dialog = paramPayDialog;
  }
  
  /**
   * Closes the dialog and brings the floating window back.
   */
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    ZHFloateWindow.getInstance().showFloate();
  }
}
