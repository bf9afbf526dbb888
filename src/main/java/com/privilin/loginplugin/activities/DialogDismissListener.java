/*
 * Handles a click on the logout receiver's dialog by closing that dialog and then asking the login
 * SDK singleton to send its logout message.
 */
package com.privilin.loginplugin.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.ZHLoginSDK;

final class DialogDismissListener implements OnClickListener {
  private BaseActivity.LogoutBroadcastReceiver logoutReceiver;

  DialogDismissListener(final BaseActivity.LogoutBroadcastReceiver logoutBroadcastReceiver) {
    this.logoutReceiver = logoutBroadcastReceiver;
  }

  public final void onClick(View view) {
    this.logoutReceiver.dialog.dismiss();
    ZHLoginSDK.getInstance().sendLogoutMessage();
  }
}
