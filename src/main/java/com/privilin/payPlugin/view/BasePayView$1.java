package com.privilin.payPlugin.view;

import android.view.View;
import android.view.View.OnClickListener;

class BasePayView$1 implements OnClickListener {
  private BasePayView payView;
  
  BasePayView$1(BasePayView paramBasePayView) {
    this.payView = paramBasePayView;
  }
  
  public void onClick(View paramView) {
    this.payView.loadingDialog.dismiss();
    this.payView.payManager.onErrorCode(0);
    this.payView.finish();
  }
}
