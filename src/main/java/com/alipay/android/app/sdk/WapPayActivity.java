/*
 * Hosts the payment page in a WebView below a reload button and loads the address passed in the
 * "url" extra. Each page start disables reload and shows the shared progress dialog, and each page
 * finish posts EnableReloadTask to the UI thread. JavaScript alert, confirm and prompt calls
 * appear as non-cancelable native dialogs whose buttons settle the page's result. Finishing
 * dismisses the progress dialog and wakes one thread waiting on PayState.lock.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alipay.android.app.dialog.ProgressController;
import com.privilin.payPlugin.PayUtils;

/**
 * 支付宝网页支付界面：刷新按钮 + WebView，页面地址由 extra "url" 传入
 */
public class WapPayActivity extends Activity {

    View reloadButton;

    WebView webView;

    /**
     * Created in onCreate before the WebView client can call show.
     */
    private ProgressController progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.progress = new ProgressController(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Button reload = new Button(this);
        reload.setText("刷新");
        reload.setOnClickListener(new ReloadClickListener(this));
        this.reloadButton = reload;
        root.addView(reload, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link loads in this same WebView. Returning true tells WebView that the
                // load was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Disabled at each page start. The finish callback then posts EnableReloadTask.
                reloadButton.setEnabled(false);
                progress.show("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                runOnUiThread(new EnableReloadTask(WapPayActivity.this));
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // setCancelable(false) leaves the two buttons as the only way to close the dialog,
                // so their listeners always settle the JsResult the page is waiting on. Returning
                // true stops WebView from showing its own dialog.
                new AlertDialog.Builder(WapPayActivity.this).setTitle(PayUtils.getConfirmTitle()).setMessage(message)
                        .setPositiveButton(PayUtils.getEnsureText(), new JsAlertConfirmListener(result))
                        .setNegativeButton(PayUtils.getCancelText(), new JsAlertCancelListener(result)).setCancelable(false).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                new AlertDialog.Builder(WapPayActivity.this).setTitle(PayUtils.getConfirmTitle()).setMessage(message)
                        .setPositiveButton(PayUtils.getEnsureText(), new JsConfirmOkListener(result))
                        .setNegativeButton(PayUtils.getCancelText(), new JsConfirmCancelListener(result)).setCancelable(false).show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                new AlertDialog.Builder(WapPayActivity.this).setTitle(PayUtils.getConfirmTitle()).setMessage(message)
                        .setPositiveButton(PayUtils.getEnsureText(), new JsPromptConfirmListener(result))
                        .setNegativeButton(PayUtils.getCancelText(), new JsPromptCancelListener(result)).setCancelable(false).show();
                return true;
            }
        });
        // Height 0 with weight 1 lets the WebView fill all the space left below the reload button.
        root.addView(this.webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        setContentView(root);
        // getStringExtra returns null when the caller set no "url" extra.
        this.webView.loadUrl(getIntent().getStringExtra("url"));
    }

    void dismissProgress() {

        this.progress.dismiss();
    }

    /**
     * 关闭时唤醒等待支付结果的调用
     */
    @Override
    public void finish() {

        dismissProgress();
        synchronized (PayState.lock) {
            // notify must be called while holding PayState.lock, hence the synchronized block. It
            // wakes only one thread waiting on the lock.
            PayState.lock.notify();
        }
        super.finish();
    }
}
