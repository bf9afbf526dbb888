/*
 * Dialog click listener for a JavaScript prompt that confirms the JsPromptResult using the
 * no-argument confirm, so it passes no typed text back.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsPromptResult;

final /* package */ class JsPromptConfirmListener implements OnClickListener {

    private JsPromptResult result;

    JsPromptConfirmListener(JsPromptResult result) {

        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The call takes no value, so no text from the dialog goes back to the page.
        this.result.confirm();
    }

}
