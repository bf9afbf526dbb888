/*
 * Click listener that makes the WapPayActivity's web view reload its current page.
 */
package com.alipay.android.app.sdk;

import android.view.View;
import android.view.View.OnClickListener;

final class ReloadClickListener implements OnClickListener {

    private WapPayActivity activity;

    ReloadClickListener(WapPayActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        this.activity.webView.reload();
    }
}
