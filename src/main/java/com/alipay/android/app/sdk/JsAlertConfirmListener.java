/*
 * Dialog click listener that ends a pending JavaScript alert by confirming its JsResult, so the
 * page's script can carry on.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

/* package */ final class JsAlertConfirmListener implements OnClickListener {

    private JsResult result;

    JsAlertConfirmListener(JsResult result) {

        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // For an alert, confirm simply releases the page, since alert returns nothing to the
        // script.
        this.result.confirm();
    }

}
