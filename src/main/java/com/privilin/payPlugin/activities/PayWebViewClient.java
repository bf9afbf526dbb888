/*
 * Keeps every link the payment page follows inside the same WebView and logs each URL. A null or
 * empty URL, or one containing the success callback page name, makes the activity report and
 * close. Pages with SSL certificate errors are cancelled rather than shown.
 */
package com.privilin.payPlugin.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privilin.lib.Utils.Logger;

final class PayWebViewClient extends WebViewClient {
    private PayWebControlActivity activity;

    PayWebViewClient(PayWebControlActivity activity) {
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView web,
                                                  String url) {
        web.loadUrl(url);
        Logger.debug("WEB VIEW REQUEST URL:" + url);
        if(url==null || "".equals(url) || url.contains("pay_call_back_success.php")){
            activity.finishPay();
        }
        return true;
    }

    public final void onReceivedSslError(WebView view,
                                         SslErrorHandler handler, SslError error) {
        handler.cancel(); // 证书无效时不加载页面
    }
}
