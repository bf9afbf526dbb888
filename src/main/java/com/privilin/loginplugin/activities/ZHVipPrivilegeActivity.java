/*
 * Shows the web page named by the "url" extra under a title bar labelled with the "title" extra,
 * with JavaScript enabled and page events going to VipPrivilegeWebClient. A hidden emptyLayout of
 * the same size sits in the same place above the web view. The back key finishes the screen.
 */
package com.privilin.loginplugin.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

public class ZHVipPrivilegeActivity extends BaseActivity {

    WebView webView;
    LinearLayout emptyLayout;
    private PayAndRechargeViewComponent payViewComponent;
    private String title;
    private String url;
    private int titleBarHeight = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle;
        // With no extras, url and title stay null.
        if ((bundle = this.getIntent().getExtras()) != null) {
            this.url = bundle.getString("url");
            this.title = bundle.getString("title");
        }

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.payViewComponent = new PayAndRechargeViewComponent(this);

        super.onCreate(savedInstanceState);
        // Uses the orientation held in the login SDK's static field.
        this.setRequestedOrientation(ZHLoginSDK.screenOrientation);
        RelativeLayout rootView = new RelativeLayout(this);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(0xffffffff);
        rootView.setGravity(Gravity.FILL_VERTICAL);

        webView = new WebView(this);
        // The height is the screen height in pixels minus the 50 dp title bar, so the page fills
        // what is left below the bar.
        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dm.heightPixels
                        - PayUtils.dpToPx(50, this));
        // 位于标题栏(id 1048579)下方
        webViewLayoutParams.addRule(RelativeLayout.BELOW, 1048579);
        webView.setLayoutParams(webViewLayoutParams);

        emptyLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dm.heightPixels
                        - PayUtils.dpToPx(50, this));

        emptyLayoutParams.addRule(RelativeLayout.BELOW, 1048579);

        emptyLayout.setLayoutParams(emptyLayoutParams);
        // Starts hidden; added after the web view, so it covers the page when shown.
        emptyLayout.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new VipPrivilegeWebClient(this));

        // The title bar's close button is wired to VipPrivilegeCloseListener.
        rootView.addView(this.payViewComponent.createTitleBar(this.title,
                this.titleBarHeight, new VipPrivilegeCloseListener(this)));
        
        rootView.addView(webView);
        rootView.addView(emptyLayout);

        setContentView(rootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            break;
        }
        // Every key returns false without calling super, so the default key handling is skipped
        // here.
        return false;
    }

}
