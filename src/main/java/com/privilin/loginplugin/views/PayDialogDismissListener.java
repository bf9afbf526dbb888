/*
 * Click handler that closes one PayDialog and then shows the ZHFloateWindow singleton again.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class PayDialogDismissListener
  implements View.OnClickListener
{
  private PayDialog dialog;
  
  PayDialogDismissListener(PayDialog paramPayDialog)
  {
    this.dialog = paramPayDialog;
  }
  
  /**
   * Closes the dialog and brings the floating window back.
   */
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    // Runs after dismiss, so the float window comes back once the dialog is gone.
    ZHFloateWindow.getInstance().showFloate();
  }
}
