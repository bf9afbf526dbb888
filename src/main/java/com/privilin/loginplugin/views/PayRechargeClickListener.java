package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayRechargeClickListener
  implements View.OnClickListener
{
  private PayDialog dialog;
  private OnPayListener payListener;
  private ZHPayOrderInfo payOrderInfo;
  
  PayRechargeClickListener(PayDialog paramPayDialog, OnPayListener paramOnPayListener, ZHPayOrderInfo paramZHPayOrderInfo)
  {
    this.dialog = paramPayDialog;
    this.payListener = paramOnPayListener;
    this.payOrderInfo = paramZHPayOrderInfo;
  }
  
  /**
   * Pays through the signed no-password Alipay agreement: prepares the recharge, registers the
   * pay listener and submits the order on the order manager (reportOrder), then dismisses.
   */
  public final void onClick(View paramView)
  {
    ZHLoginSDK.getInstance().showLoadingDialog();
    PayManager.getInstance().getOrderManager().addListener(this.payListener);
    PayManager.getInstance().getOrderManager().reportOrder(this.payOrderInfo);
    this.dialog.dismiss();
    // The extra field carries the order's goodPrice as text, under code "404".
    new DataAnalysisProtocol(this.dialog.mContext).reportAnalysis("10", "404", this.payOrderInfo.goodPrice + "", this.dialog.mContext);
  }
}
