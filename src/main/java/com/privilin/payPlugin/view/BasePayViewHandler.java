/*
 * Turns payment progress and result messages, keyed by msg.what, into changes on the owning
 * BasePayView: its loading dialog, toasts, and calls to finish. It reads the view's context,
 * loadingDialog, successMessage and payAmount fields directly, so these must be set before any
 * message is posted. Every message is dropped once the hosting Activity is finishing. Code 116
 * hands an order to the Heepay plugin, and 109 reports a failed refresh using the code below the
 * switch.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.order.PayOrder;
import com.heepay.plugin.api.HeepayPlugin;

class BasePayViewHandler extends Handler {
  private BasePayView payView;
  
  /**
   * handleMessage runs on the thread that owns paramLooper, and the dialog and toast calls need
   * that to be the UI thread.
   */
  BasePayViewHandler(BasePayView paramBasePayView, Looper paramLooper) {
    super(paramLooper);
    this.payView = paramBasePayView;
  }
  
  @Override
  public void handleMessage(Message paramMessage) {
    if (!((Activity)this.payView.context).isFinishing()) {
      Logger.debug("消费handler msg.what:" + paramMessage.what);
      switch (paramMessage.what) {
        // Unknown codes are ignored. Every handled case returns, except 109, which breaks out to
        // the refresh-failure handling after the switch.
        default:
          return;
        case 101:
          this.payView.loadingDialog.hideEnsureButton();
          this.payView.loadingDialog.show();
          this.payView.loadingDialog.setMessage(PayUtils.getLocalizedString(this.payView.context, "zh_pay_doing"));
          return;
        case 103:
          this.payView.loadingDialog.hideEnsureButton();
          this.payView.loadingDialog.show();
          this.payView.loadingDialog.setMessage(PayUtils.getLocalizedString(this.payView.context, "zh_pay_verify"));
          return;
        case 104:
          this.payView.loadingDialog.dismiss();
          CustomToast.makeText(this.payView.context, PayUtils.getLocalizedString(this.payView.context, "zh_voucher_pay_success"), 0).show();
          this.payView.finish();
          return;
        case 116:
          this.payView.loadingDialog.dismiss();
          // obj must be a PayOrder here. The plugin gets the callback URL, return URL and order id
          // joined by commas, then the fixed field "30", for example "cb,ret,42,30".
          PayOrder payOrder = (PayOrder)paramMessage.obj;
          String str = payOrder.getCallbackUrl() + "," + payOrder.getReturnUrl() + "," + payOrder.getOrderId() + "," + "30";
          HeepayPlugin.pay((Activity)this.payView.context, str);
          return;
        case 102:
          // Only a long toast is shown; the dialog is left in whatever state it is in.
          CustomToast.makeText(this.payView.context, PayUtils.getLocalizedString(this.payView.context, "zh_pay_notEnough"), 1).show();
          return;
        case 105:
          this.payView.loadingDialog.dismiss();
          // obj must be a ZHErrorInfo. Its desc is shown near the bottom of the screen and the pay
          // view then closes.
          ZHErrorInfo zHErrorInfo3 = (ZHErrorInfo)paramMessage.obj;
          CustomToast.makeToast(this.payView.context, 80, zHErrorInfo3.desc, 1).show();
          this.payView.finish();
          return;
        case 108:
          // Only appends to successMessage; nothing is shown to the user at this point.
          this.payView.successMessage.append(PayUtils.getLocalizedString(this.payView.context, "zh_pay_privilin_now") + this.payView.payAmount + PayUtils.getLocalizedString(this.payView.context, "zh_pay_hmicon"));
          return;
        case 111:
          CustomToast.makeText(this.payView.context, PayUtils.getLocalizedString(this.payView.context, "zh_pay_errorPwd"), 0).show();
          this.payView.loadingDialog.dismiss();
          return;
        case 110:
          this.payView.loadingDialog.hideEnsureButton();
          this.payView.loadingDialog.show();
          this.payView.loadingDialog.setMessage(PayUtils.getLocalizedString(this.payView.context, "zh_pay_refreshing"));
          return;
        case 109:
          break;
      } 
      ZHErrorInfo zHErrorInfo2 = (ZHErrorInfo)paramMessage.obj;
      int j = zHErrorInfo2.code;
      String str2 = zHErrorInfo2.desc;
      // For the switch-account code, the dialog stays open with the reason text and an ensure
      // button, so the user has to confirm. Any other code sets the plain failure text and closes
      // the dialog.
      if (j == ResultCodes.switchAccountCode) {
        this.payView.loadingDialog.setMessage((new StringBuilder()).append(PayUtils.getLocalizedString(this.payView.context, "zh_pay_refreshFailed")).append(str2).toString());
        this.payView.loadingDialog.showEnsureButton();
        return;
      } 
      this.payView.loadingDialog.setMessage(PayUtils.getLocalizedString(this.payView.context, "zh_pay_refreshFailed"));
      this.payView.loadingDialog.dismiss();
    } 
  }
}
