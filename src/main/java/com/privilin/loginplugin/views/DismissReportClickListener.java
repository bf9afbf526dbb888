package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class DismissReportClickListener
  implements View.OnClickListener
{
  private PayDialog dialog;
  private String reportCode;
  
  DismissReportClickListener(PayDialog paramPayDialog, String paramString)
  {
    this.dialog = paramPayDialog;
    this.reportCode = paramString;
  }
  
  /**
   * Like PayDialogDismissListener, but it also reports under category "10" with the code the caller
   * passed in.
   */
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    ZHFloateWindow.getInstance().showFloate();
    new DataAnalysisProtocol(this.dialog.mContext).reportAnalysis("10", this.reportCode, "", this.dialog.mContext);
  }
}
