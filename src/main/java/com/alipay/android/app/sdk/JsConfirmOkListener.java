/*
 * Dialog click listener for a JavaScript confirm box that confirms the JsResult, so confirm()
 * returns true to the page.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

final /* package */ class JsConfirmOkListener implements OnClickListener {

    private JsResult result;

    JsConfirmOkListener(JsResult result) {

        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Confirming answers the pending call and lets the page's script go on.
        this.result.confirm();
    }

}
