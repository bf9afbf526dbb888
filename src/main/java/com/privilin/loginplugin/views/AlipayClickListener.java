/*
 * Handles a tap on the pay dialog's Alipay option. If the Alipay package is installed, it requests
 * user info and reports event 102. Otherwise it shows the floating window again, toasts an install
 * prompt and reports 103. The dialog is dismissed in both cases.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class AlipayClickListener
  implements View.OnClickListener
{
  private PayDialog dialog;
  private ZHFloateWindow window;

  AlipayClickListener(ZHFloateWindow paramZHFloateWindow, PayDialog paramPayDialog)
  {
    this.window = paramZHFloateWindow;
    this.dialog = paramPayDialog;
  }

  public final void onClick(View paramView) {
    if (PayUtils.isPackageInstalled(this.window.activity, "com.eg.android.AlipayGphone")) {
      ZHLoginSDK.getInstance().requestUserInfo();
      new DataAnalysisProtocol(this.window.activity).reportAnalysis("10", "102", "", this.window.activity);
    }
    else
    {
      ZHFloateWindow.getInstance().showFloate();
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.window.activity, "参加该活动需安装支付宝，请确认安装", 0).show();
      new DataAnalysisProtocol(this.window.activity).reportAnalysis("10", "103", "", this.window.activity);
    }

    this.dialog.dismiss();
  }
}
