/*
 * Click handler on a PayDialog that starts payment for the stored order through the order manager,
 * dismisses the dialog, and then reports event "403" under category "10".
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayOrderClickListener
  implements View.OnClickListener
{
  private Activity activity;
  private PayDialog dialog;
  private OnPayListener payListener;
  private ZHPayOrderInfo payOrderInfo;
  
  PayOrderClickListener(PayDialog paramPayDialog, ZHPayOrderInfo paramZHPayOrderInfo, Activity paramActivity, OnPayListener paramOnPayListener)
  {
    this.dialog = paramPayDialog;
    this.payOrderInfo = paramZHPayOrderInfo;
    this.activity = paramActivity;
    this.payListener = paramOnPayListener;
  }
  
  public final void onClick(View paramView)
  {
    // pay receives the activity and listener given at construction. The dismiss and the report run
    // as soon as pay returns, whatever pay does.
    PayManager.getInstance().getOrderManager().pay(this.payOrderInfo, this.activity, this.payListener);
    this.dialog.dismiss();
    new DataAnalysisProtocol(this.dialog.mContext).reportAnalysis("10", "403", "", this.dialog.mContext);
  }
}
