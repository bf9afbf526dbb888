/*
 * Reacts to a logout broadcast on behalf of one ZHVoucherActivity. Depending on the device, it
 * sends a switch-account message, reports an expired token, or logs out fully behind a
 * NoticeDialog. The receiver keeps the activity it was built with and reuses one dialog across
 * broadcasts.
 */
package com.privilin.loginplugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.payPlugin.PayUtils;

/**
 * 监听退出广播事件
 */
class VoucherLogoutReceiver extends BroadcastReceiver {
  private ZHVoucherActivity voucherActivity;
      /**
       * Created on the first full logout and kept for later ones.
       */
      NoticeDialog logoutDialog;
      
      VoucherLogoutReceiver(ZHVoucherActivity voucherActivity) {
        super();
        this.voucherActivity = voucherActivity;
      }
      
      /**
       * All three paths finish the activity first and stop there if no one is logged in. A cloud
       * device asks to switch account, the login package reports an expired token, and anything
       * else logs out behind a dialog.
       */
      public void onReceive(Context context, Intent intent) {
        // Cloud devices are checked first, so a cloud device that is also the login package takes
        // this path.
        if(PayUtils.isCloudDevice()){
          voucherActivity.finish();
          if(!ZHLoginSDK.getInstance().isLogined()){
            return;
          }
          ZHLoginSDK.getInstance().setStatus(1);
          LoginMessenger.getInstance().sendSwitchAccount();
          return;
        }

        if(PayUtils.isLoginPackage(context)){
          voucherActivity.finish();
          if(!ZHLoginSDK.getInstance().isLogined()){
            return;
          }
          ZHLoginSDK.getInstance().setStatus(1);
          ZHLoginSDK.getInstance();
          ZHLoginSDK.notifyTokenExpired();
          return;
        }
        // Reached only when the device is neither a cloud device nor the login package.
        logout();
      }
      
      /**
       * Synchronized, so the single dialog is created once and reused across broadcasts. It is
       * built on the application context because the activity is finishing, and the window type
       * lets it show without an activity window.
       */
      private synchronized void logout(){
          if(logoutDialog == null){
              logoutDialog = new NoticeDialog(voucherActivity.appContext.getApplicationContext());
              logoutDialog.getWindow().setType(2003 /* TYPE_SYSTEM_ALERT */);
          } 
          voucherActivity.finish();
          if(!ZHLoginSDK.getInstance().isLogined()){
            return;
          }
          // The SDK is logged out before its status is set and before the dialog appears.
          ZHLoginSDK.getInstance().logOut();
          ZHLoginSDK.getInstance().setStatus(1);
          logoutDialog.setCancelable(false);
          // The texts and the listener are set after show, on the same dialog each time.
          logoutDialog.show();
          logoutDialog.setLeftButtonText("");
          logoutDialog.setRightButtonText("\u786e\u5b9a");
          logoutDialog.setTitle("\u8bf7\u91cd\u65b0\u767b\u5f55");
          logoutDialog.setSubtitle("\u957f\u65f6\u95f4\u672a\u64cd\u4f5c\u6216\u5df2\u5f02\u5730\u767b\u5f55");
          logoutDialog.setDetail("");
          // The listener gets this receiver, not the activity, which has already been finished
          // above.
          logoutDialog.getRightButton().setOnClickListener(new LogoutDialogClickListener(this));
      }

  }
