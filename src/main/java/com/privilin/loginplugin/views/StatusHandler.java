/*
 * Handler that answers every message, whatever it contains, by calling updateStatus on its page,
 * so the refresh runs on this handler's thread.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

final class StatusHandler
  extends Handler
{
  private ModifyPwdView owner;
  
  StatusHandler(ModifyPwdView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    ModifyPwdView owner = this.owner;
    
    int code = msg.arg1;
    
    owner.updateStatus();
  }
}
