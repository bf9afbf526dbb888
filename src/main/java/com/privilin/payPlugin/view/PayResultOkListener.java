/*
 * Click handler for a pay view: dismisses its loadingDialog, passes 0 to its payManager's
 * onErrorCode, then finishes the view.
 */
package com.privilin.payPlugin.view;

import android.view.View;
import android.view.View.OnClickListener;

class PayResultOkListener implements OnClickListener {
  private BasePayView payView;
  
  PayResultOkListener(BasePayView paramBasePayView) {
    this.payView = paramBasePayView;
  }
  
  public void onClick(View paramView) {
    this.payView.loadingDialog.dismiss();
    this.payView.payManager.onErrorCode(0);
    this.payView.finish();
  }
}
