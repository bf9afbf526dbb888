/*
 * Click handler for the payment page's close icon. It disables the icon so further taps do
 * nothing, then lets the activity report the result and close.
 */
package com.privilin.payPlugin.activities;

import android.view.View;
import android.widget.ImageView;

final class CloseClickListener implements View.OnClickListener {
    private PayWebControlActivity activity;
    private ImageView imgView;

    CloseClickListener(PayWebControlActivity activity, ImageView imgView) {
        this.activity = activity;
        this.imgView = imgView;
    }

    public final void onClick(View view) {
        imgView.setEnabled(false);
        activity.finishPay();
    }
}
