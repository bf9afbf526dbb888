/*
 * Dialog click listener that ends a pending JavaScript alert by cancelling its JsResult, letting
 * the page's script continue.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

final /* package */ class JsAlertCancelListener implements OnClickListener {

    private JsResult result;

    JsAlertCancelListener(JsResult result) {

        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The WebView waits for its JsResult to be confirmed or cancelled, so this call is what
        // ends the wait.
        this.result.cancel();
    }

}
