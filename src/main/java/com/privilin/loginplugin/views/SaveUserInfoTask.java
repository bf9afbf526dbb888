/*
 * When run, adds the current user info as a record to the SDK's status handler, then saves it.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

final class SaveUserInfoTask
  implements Runnable
{
  public final void run()
  {
    ZHLoginSDK.getInstance().getStatusHandler().addUserRecord(ZHLoginSDK.getCurrentUserInfo());
    ZHLoginSDK.getInstance().getStatusHandler().save();
  }
}
