/*
 * Runs a 30-second cooldown on the bind view's auth-code button, showing the seconds left each
 * tick and unlocking the buttons at the end.
 */
package com.privilin.loginplugin.views;

import android.os.CountDownTimer;

import com.privilin.payPlugin.PayUtils;

final class AuthCodeCountDownTimer extends CountDownTimer
{
  private ZHBindView bindView;

  public AuthCodeCountDownTimer(ZHBindView paramZHBindView)
  {
    // 30000 ms in all, one tick per 1000 ms.
    super(30000L, 1000L);
    this.bindView = paramZHBindView;
  }

  public final void onFinish() {
    // When the count ends, the auth-code and bind buttons are both enabled again with the same
    // two-colour state drawable, and the label becomes the localized "again" text.
    this.bindView.authCodeButton.setText(PayUtils.getLocalizedString(this.bindView.context, "zh_bind_getAuthCode_again"));

    this.bindView.authCodeButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));

    this.bindView.authCodeButton.setEnabled(true);
    this.bindView.bindButton.setEnabled(true);
    this.bindView.bindButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-3865317, -511957));
  }

  public final void onTick(long paramLong)
  {
    // The button is disabled on every tick, and both colours are equal so a press shows no change.
    this.bindView.authCodeButton.setEnabled(false);
    this.bindView.authCodeButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(-10855846, -10855846));

    // Integer division drops the remainder, so 29987 ms left shows as 29.
    this.bindView.authCodeButton.setText(paramLong / 1000L + PayUtils.getLocalizedString(this.bindView.context, "zh_bind_miao"));
  }
}
