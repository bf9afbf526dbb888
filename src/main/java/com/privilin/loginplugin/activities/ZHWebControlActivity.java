/*
 * Opens the "url" extra in a JavaScript-enabled WebView under a red title bar that shows the
 * "default_title" extra and a close button, with page events going to WebControlClient.
 * getTitleFromUrl extracts a "zhtitle" query parameter from a URL as decoded text. When the
 * activity is destroyed and its URL contains either of the close-broadcast markers from
 * ProtocolConstants, it sends a "ZH_WEB_CLOSED" broadcast.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZHWebControlActivity extends BaseActivity implements
        OnClickListener {
    private ResourceLoader drawableLoader;
    private ImageButton closeButton;
    private WebView webView;
    /**
     * Read from the intent at the end of onCreate; onDestroy checks it again.
     */
    private String url;

    TextView titleView;
    String defaultTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.defaultTitle = this.getIntent().getStringExtra("default_title");
        this.setRequestedOrientation(ZHLoginSDK.screenOrientation);
        this.drawableLoader = ResourceLoader.getInstance(this);

        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout titleBar = new RelativeLayout(this);
        // 标题栏 id
        titleBar.setId(1050369);
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(50, this));
        titleBar.setBackgroundColor(0xffc5051b);
        titleBar.setLayoutParams(titleBarParams);

        titleView = new TextView(this);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams
                .addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setTextColor(0xffffffff);
        titleView.setText(defaultTitle);
        titleView.setTextSize(PayUtils.spToPx(10, this));
        titleView
                .setLayoutParams(titleLayoutParams);

        closeButton = new ImageButton(this);
        // 关闭按钮 id
        closeButton.setId(1050370);

        // A 15 dp square close button, right-aligned 30 dp from the edge and vertically centred.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                PayUtils.dpToPx(15, this),
                PayUtils.dpToPx(15, this));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = PayUtils.dpToPx(30, this);
        // Uses the normal and pressed images; the third state is null.
        closeButton.setBackgroundDrawable(PayUtils.createTriStateDrawable(
                drawableLoader.getDrawable("zh_close_blue_normal.png"),
                drawableLoader.getDrawable("zh_close_blue_press.png"), null));

        closeButton.setLayoutParams(closeParams);

        titleBar.addView(titleView);
        titleBar.addView(closeButton);

        webView = new WebView(this);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        webViewParams.addRule(RelativeLayout.BELOW, 1050369);
        webView.setLayoutParams(webViewParams);

        rootLayout.addView(titleBar);
        rootLayout.addView(webView);
        this.setContentView(rootLayout);
        closeButton.setOnClickListener(this);
        // The client is set before loadUrl, so the first load already goes through it.
        webView.setWebViewClient(new WebControlClient(this));

        url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Scans the query after the first "?" and, for each "&"-separated part containing "zhtitle=",
     * keeps the text after its first "=" as UTF-8 decoded text, e.g. "page?a=1&zhtitle=My%20Page"
     * gives "My Page". A later match overwrites an earlier one, a part such as "xzhtitle=A" also
     * matches, and the result is "" with no query or no match.
     */
    static String getTitleFromUrl(String url) {
        String title = "";
        if (url.contains("?")) {
            String urlParas = url.substring(url.indexOf("?") + 1);
            String[] split = urlParas.split("&");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("zhtitle=")) {
                    try {
                        title = split[i].substring(split[i].indexOf("=") + 1);
                        // If decoding throws, title keeps the raw text assigned just above.
                        title = URLDecoder.decode(title, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 1050370:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Signals the close with a broadcast only for URLs containing one of the two close
        // markers; other pages close silently.
        if (url.contains(ProtocolConstants.CLOSE_BROADCAST_URL)
                || url.contains(ProtocolConstants.CLOSE_BROADCAST_URL_ALT)) {
            sendBroadcast(new Intent("ZH_WEB_CLOSED"));
        }
    }

}
