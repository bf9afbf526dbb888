/*
 * Handles numbered messages by updating owner.loadingView and the owner's buttons on the looper's
 * thread. 115 puts the loading view into a busy registering state with its button disabled. 114
 * ends that state, shows the message string as a toast and refreshes the buttons.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.payPlugin.PayUtils;

/**
 * Applies login-view UI updates on the given looper's thread. owner.loadingView must exist before
 * any message arrives.
 */
final class LoginViewHandler extends Handler
{
  private LoginView owner;
  private Context context;

  LoginViewHandler(LoginView owner, Looper looper, Context context)
  {
    super(looper);
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void handleMessage(Message msg) {
    // The base Handler does nothing with the message, and any what code other than 113, 114 or 115
    // passes through the switch untouched.
    super.handleMessage(msg);
    switch (msg.what) {
    // Accepted but changes nothing.
    case 113:
      break;
    case 114:
      // obj must be a String. It is shown as a toast after the button is re-enabled.
      String data = (String)msg.obj;
      this.owner.loadingView.setProgressVisible(false);
      this.owner.loadingView.setCancelEnabled(true);
      // The toast uses the context given at construction; 80 and 1 are passed through to
      // CustomToast as they stand.
      CustomToast.makeToast(this.context, 80, data, 1).show();
      this.owner.refreshButtons();
      break;
    // Disables the button while progress shows. Case 114 undoes this.
    case 115:
      this.owner.loadingView.setProgressVisible(true);
      this.owner.loadingView.setMessage(PayUtils.getLocalizedString(this.context, "zh_login_phoneRegisting"));
      this.owner.loadingView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_regist_btnNotice"));
      this.owner.loadingView.setCancelEnabled(false);
    }
  }
}
