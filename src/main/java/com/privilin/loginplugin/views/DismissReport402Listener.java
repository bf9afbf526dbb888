/*
 * Click handler that dismisses a PayDialog and shows the floating window again. It then reports
 * event "402" under category "10" with an empty detail, using the dialog's context.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class DismissReport402Listener
  implements View.OnClickListener
{
  private PayDialog dialog;
  
  DismissReport402Listener(PayDialog paramPayDialog)
  {
    this.dialog = paramPayDialog;
  }
  
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    ZHFloateWindow.getInstance().showFloate();
    new DataAnalysisProtocol(this.dialog.mContext).reportAnalysis("10", "402", "", this.dialog.mContext);
  }
}
