/*
 * Starts ZHVoucherActivity for a result with request code 101 and extra "from" = "ZHPayActivity",
 * but only while the static BasePayView.canStartActivity flag is true. Clearing the flag right
 * after means repeated taps open one activity until the flag is set true again. The pay view's
 * context must be an Activity, or the cast throws.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.activities.ZHVoucherActivity;

class VoucherRowClickListener implements OnClickListener {
  private BasePayView payView;
  
  VoucherRowClickListener(BasePayView paramBasePayView) {
    this.payView = paramBasePayView;
  }
  
  public void onClick(View paramView) {
    if (BasePayView.canStartActivity) {
      Intent intent = new Intent(payView.context, ZHVoucherActivity.class);
      intent.putExtra("from", "ZHPayActivity");
      ((Activity)payView.context).startActivityForResult(intent, 101);
      BasePayView.canStartActivity = false;
    }
  }
}
