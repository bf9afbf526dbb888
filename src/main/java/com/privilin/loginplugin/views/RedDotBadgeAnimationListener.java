package com.privilin.loginplugin.views;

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
    // Once the animation ends, the red dot becomes INVISIBLE (it keeps its space) when getAcRed is
    // true, and is shown otherwise.
    if (ZHUserInfo.getInstance().getAcRed()) {
      this.window.redDot.setVisibility(4);
    } else {
      this.window.redDot.setVisibility(0);
    }
    if ((this.window.alwaysVisible) || (ZHUserInfo.getInstance().getMessageTotalNum() > 0)) {
      // The badge is shown only while leftButton is not GONE.
      if (this.window.leftButton.getVisibility() != 8)
        this.window.badge.setVisibility(0);
    }
  }

  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }
}
