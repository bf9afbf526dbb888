/*
 * A Handler on the given looper that redraws the floating window singleton when it gets message
 * code 0; it ignores other codes.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FloatRefreshHandler extends Handler
{
  FloatRefreshHandler(Looper paramLooper)
  {
    super(paramLooper);
  }

  public final void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);

    switch (paramMessage.what) {
    case 0:
      ZHFloateWindow.getInstance().invalidate();
      break;
    }
  }
}
