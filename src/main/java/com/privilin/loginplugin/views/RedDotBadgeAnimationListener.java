/*
 * Same end-of-animation update as RedDotAnimationListener: the red dot is invisible when getAcRed
 * is true and visible otherwise.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.animation.Animation;

import com.privilin.loginplugin.ZHUserInfo;

final class RedDotBadgeAnimationListener
  implements Animation.AnimationListener
{
  private ZHFloateWindow window;

  RedDotBadgeAnimationListener(ZHFloateWindow paramZHFloateWindow)
  {
    this.window = paramZHFloateWindow;
  }

  public final void onAnimationStart(Animation paramAnimation) {
  }

  public final void onAnimationEnd(Animation paramAnimation) {
    if (ZHUserInfo.getInstance().getAcRed()) {
      this.window.redDot.setVisibility(View.INVISIBLE);
    } else {
      this.window.redDot.setVisibility(View.VISIBLE);
    }
    // The badge is shown when alwaysVisible is set or the message total is positive, unless the
    // left button is GONE; nothing here hides it.
    if ((this.window.alwaysVisible) || (ZHUserInfo.getInstance().getMessageTotalNum() > 0)) {
      if (this.window.leftButton.getVisibility() != View.GONE)
        this.window.badge.setVisibility(View.VISIBLE);
    }
  }

  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }
}
