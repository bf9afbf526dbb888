/*
 * Dialog click listener for a JavaScript prompt that cancels the JsPromptResult, so prompt() gives
 * the page null.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsPromptResult;

final /* package */ class JsPromptCancelListener implements OnClickListener {

    private JsPromptResult result;

    JsPromptCancelListener(JsPromptResult result) {

        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Cancelling answers the pending prompt, and the WebView goes on with the page's script.
        this.result.cancel();
    }

}
