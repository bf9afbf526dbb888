/*
 * Handles one pay-result broadcast for a BasePayView. It reads integer extras "type" and
 * "errorCode" and acts only when type is 5. In every case it then unregisters itself from the pay
 * view's context, so each registration handles one broadcast.
 */
package com.privilin.payPlugin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.payPlugin.PayUtils;

/**
 * 支付结果回调。
 */
class WeixinPayResultReceiver extends BroadcastReceiver {
  private BasePayView payView;
  
  WeixinPayResultReceiver(BasePayView paramBasePayView) {
    this.payView = paramBasePayView;
  }
  
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    Logger.debug("type:" + bundle.get("type") + ",errCode:" + bundle.get("errorCode"));
    if (bundle != null) {
      // Both extras must be Integer values; a missing or differently typed extra makes the cast or
      // intValue() throw.
      int type = ((Integer)bundle.get("type")).intValue();
      int errorCode = ((Integer)bundle.get("errorCode")).intValue();
      Logger.debug("type:" + type + ",errCode:" + errorCode);
      if (type == 5) {
        payView.loadingDialog.dismiss();
        // 0 sends empty message 103 to the view's handler; -2 sends message 105 carrying a
        // ZHErrorInfo with that code and the localized cancel text; any other code only shows a
        // failure toast.
        switch (errorCode) {
          case 0:
            payView.messageHandler.sendEmptyMessage(103);
            break;
          case -2:
            ZHErrorInfo zHErrorInfo = new ZHErrorInfo();
            zHErrorInfo.code = errorCode;
            zHErrorInfo.desc = PayUtils.getLocalizedString(context, "zh_cancel_pay");
            Message message = payView.messageHandler.obtainMessage();
            message.obj = zHErrorInfo;
            message.what = 105;
            payView.messageHandler.sendMessage(message);
            break;
          default:
            CustomToast.makeText(context, PayUtils.getLocalizedString(context, "zh_weixin_pay_fail"), 0).show();
            break;
        } 
      }
    } 
    payView.context.unregisterReceiver(this);
  }
}
