/*
 * Dialog click listener for a JavaScript confirm box that cancels the JsResult, so confirm()
 * returns false to the page.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

final /* package */ class JsConfirmCancelListener implements OnClickListener {

    private JsResult result;

    JsConfirmCancelListener(JsResult result) {

        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Cancelling is also what releases the WebView, which waits until the result is answered.
        this.result.cancel();
    }

}
