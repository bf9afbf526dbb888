/*
 * Handles a tap on the content of an ImageAndTextDialog, which also serves as the context here. It
 * first reports the tap, then acts on the message's click type: it opens an in-app page, opens
 * recharge, or hands off to another app or a web page. Whatever the type, it ends by setting the
 * SDK's pendingAction to 2 and finishing the dialog, the same end state that
 * ImageAndTextCloseListener leaves.
 */
package com.privilin.loginplugin.views;

import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;

final class ImageAndTextClickListener
  implements View.OnClickListener
{
  private ImageAndTextDialog dialog;
  
  ImageAndTextClickListener(ImageAndTextDialog paramImageAndTextDialog)
  {
    this.dialog = paramImageAndTextDialog;
  }
  
  public final void onClick(View paramView)
  {
    // The detail string is the message id and the message type joined by PayUtils.joinWithTab; the
    // + "" turns each of them into a string.
    new DataAnalysisProtocol(this.dialog).reportAnalysis("6", "102", PayUtils.joinWithTab(new String[] { this.dialog.messageInfo.getImageAndTextMessage().getId() + "", this.dialog.messageInfo.getType() + "" }), this.dialog);
    ImageAndTextMessage localMessage = this.dialog.messageInfo.getImageAndTextMessage();
    // parseInt throws NumberFormatException if clickType is not a number. A numeric value other
    // than 1, 2 or 3 matches no case and goes straight on to the finish below.
    switch (Integer.parseInt(localMessage.getClickType()))
    {
    case 1: 
      Intent localIntent = new Intent(this.dialog, ZHVipPrivilegeActivity.class);
      localIntent.putExtra("url", localMessage.getClickUrl());
      localIntent.putExtra("title", localMessage.getTitle());
      this.dialog.startActivity(localIntent);
      ZHFloateWindow.getInstance().hideFloate();
      break;
    case 2: 
      // All three conditions must hold. Otherwise nothing is opened and no 102-1 event is sent,
      // yet the dialog still finishes.
      if ((ZHUserInfo.getInstance().isSupportPrivilinCoin()) && (ZHLoginSDK.getInstance().getStatus() == 5) && (ZHUserInfo.getInstance().getSecureLevel() != 0))
      {
        new DataAnalysisProtocol(this.dialog).reportAnalysis("6", "102-1", PayUtils.joinWithTab(new String[] { this.dialog.messageInfo.getImageAndTextMessage().getId() + "", this.dialog.messageInfo.getType() + "" }), this.dialog);
        Intent localRechargeIntent = new Intent(this.dialog, ZHReChargeActivity.class);
        this.dialog.startActivity(localRechargeIntent);
        ZHFloateWindow.getInstance().hideFloate();
      }
      break;
    case 3: 
      ZHFloateWindow.getInstance().hideFloate();
      // Prefers the privilin package, then the assist package, and falls back to opening webviewUrl.
      if (PayUtils.isPackageInstalled(this.dialog.getApplication(), ZHLoginSDK.getInstance().privilinPackageName)) {
        PayUtils.launchAppWithResult(this.dialog.getApplication(), "", ZHLoginSDK.getInstance().privilinPackageName);
      } else if (PayUtils.isPackageInstalled(this.dialog.getApplication(), ZHLoginSDK.getInstance().assistPackageName)) {
        PayUtils.launchAppWithResult(this.dialog.getApplication(), "", ZHLoginSDK.getInstance().assistPackageName);
      } else {
        PayUtils.openUrl(this.dialog.getApplication(), ZHLoginSDK.webviewUrl);
      }
      break;
    }
    ZHLoginSDK.getInstance().pendingAction = 2;
    this.dialog.finish();
  }
}
