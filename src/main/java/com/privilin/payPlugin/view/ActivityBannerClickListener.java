/*
 * Click handler that opens recharge through the given BasePayView, but only when the current user
 * supports the platform coin; otherwise the click does nothing.
 */
package com.privilin.payPlugin.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.ZHUserInfo;

class ActivityBannerClickListener implements OnClickListener {
  private BasePayView payView;
  
  ActivityBannerClickListener(BasePayView paramBasePayView) {
    this.payView = paramBasePayView;
  }
  
  public void onClick(View paramView) {
    if (ZHUserInfo.getInstance().isSupportPrivilinCoin())
      this.payView.openRecharge(); 
  }
}
