/*
 * Applies results posted to a looper onto the account info view. Code 0 refreshes user info. Code
 * 1 shows or hides the props hint from an Integer count. Code 2 shows or hides the voucher red dot
 * by comparing a String count with the stored voucher_num.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.database.UserDao;

final class PropVoucherHandler extends Handler
{
  private AccountInfoView dialog;

  private Context context;

  PropVoucherHandler(AccountInfoView paramAccountInfoView, Looper paramLooper, Context paramContext)
  {
    super(paramLooper);
    this.dialog = paramAccountInfoView;

    this.context = paramContext;
  }

  public final void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);
    int i = 0;
    switch (paramMessage.what) {
    case 1:
      // If the view is absent the message is dropped and the count is not stored.
      if (this.dialog.propsHintText == null) {
        return;
      }
      // A positive count shows the hint and stores it in ZHUserInfo; zero or less hides it and
      // stores nothing.
      if ((i = ((Integer)paramMessage.obj).intValue()) > 0) {
        this.dialog.propsHintText.setVisibility(View.VISIBLE);
        ZHUserInfo.getInstance().setPropNum(i);
      } else {
        this.dialog.propsHintText.setVisibility(View.GONE);
      }
      break;
    case 0:
      this.dialog.refreshUserInfo();
      break;
    case 2:
      if (this.dialog.voucherRedDot == null) {
        return;
      }
      if (paramMessage.obj != null) {
        // A non-numeric String throws NumberFormatException. Example: 5 received with 3 stored
        // shows the dot and records 5 in ZHUserInfo, not in the database.
        int j = Integer.parseInt((String)paramMessage.obj);
        int k = UserDao.getInstance(this.context).getIntField(ZHUserInfo.getInstance().getUserId(), "voucher_num");

        // show the red dot only when there are more vouchers than last stored
        if (j > k)
        {
          this.dialog.voucherRedDot.setVisibility(View.VISIBLE);
          ZHUserInfo.getInstance().setVoucherNum(j);
        } else {
          this.dialog.voucherRedDot.setVisibility(View.GONE);
        }
      }
    }
  }
}
