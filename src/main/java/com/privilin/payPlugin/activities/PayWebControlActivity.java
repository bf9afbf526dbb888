/*
 * Shows a payment page in a WebView placed under a 50dp red title bar that holds the payment type
 * name and a close icon. The URL, the title and the is_from_pay_view flag all come from the
 * starting intent. The close icon, the back key and the web client's check for the success
 * callback URL all end in finishPay. finishPay reports through either the order manager or the
 * wallet manager, then closes the activity.
 */
package com.privilin.payPlugin.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;

public class PayWebControlActivity extends BaseActivity {
    /**
     * Read from the is_from_pay_view extra, defaulting to false. It decides which manager
     * finishPay reports through.
     */
    private boolean fromPayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZHLoginSDK.screenOrientation);
        RelativeLayout container = new RelativeLayout(this);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.WHITE);
        container.setGravity(Gravity.FILL_VERTICAL);

        final WebView web = new WebView(this);
        // The web view fills the screen height minus the 50dp bar. For example, if dpToPx(50)
        // gives 150 on a 1920px-high screen, the web view gets 1770px.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dm.heightPixels-PayUtils.dpToPx(50, this));
        // BELOW looks up the id among the container's own children, so it matches the title bar.
        // The close icon that reuses this id sits inside the title bar, not in the container.
        params2.addRule(RelativeLayout.BELOW,1048577);
        web.setLayoutParams(params2);

        String url = getIntent().getStringExtra("pay_url");
        String payName = getIntent().getStringExtra("pay_type_name");
        fromPayView = getIntent().getBooleanExtra("is_from_pay_view", false);

        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
        web.setWebViewClient(new PayWebViewClient(this));

        RelativeLayout title = new RelativeLayout(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, PayUtils.dpToPx(50, this));
        // The bar is pinned to the top, and the web view's BELOW rule stacks the page under it.
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        title.setLayoutParams(params3);
        title.setBackgroundColor(Color.parseColor("#C5051B"));


        title.setId(1048577);
        TextView tx = new TextView(this);
        RelativeLayout.LayoutParams txp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the title text in the bar.
        txp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tx.setLayoutParams(txp);
        tx.setTextSize(PayUtils.spToPx(11, this));
        tx.setTextColor(Color.WHITE);
        tx.setText(payName);
        title.addView(tx);

        ResourceLoader resourceLoader = ResourceLoader.getInstance(this);
        ImageView back = new ImageView(this);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                PayUtils.dpToPx(30, this), PayUtils.dpToPx(30, this));
        back.setId(1048577);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        params4.setMargins(PayUtils.dpToPx(0, this),
                PayUtils.dpToPx(0, this), PayUtils.dpToPx(15, this), PayUtils.dpToPx(0, this));
        back.setLayoutParams(params4);
        Drawable normal = resourceLoader.getDrawable("zh_close_normal.png");
        Drawable press = resourceLoader.getDrawable("zh_close_press.png");
        // Uses the normal image with the pressed image for the touched state, and null for the
        // third state.
        back.setImageDrawable(PayUtils.createTriStateDrawable(normal, press, null));
        back.setOnClickListener(new CloseClickListener(this, back));
        title.addView(back);

        container.addView(title);
        container.addView(web);
        setContentView(container);
    }

    /**
     * Single exit path for the close icon, the back key and the callback-URL check. When opened
     * from the pay view it has the order manager query the order; otherwise the wallet manager
     * submits pay success. In both cases the activity then finishes.
     */
    final void finishPay(){
        if (fromPayView) {
            PayManager.getInstance().getOrderManager().queryOrder();
        } else {
            PayManager.getInstance().getWalletManager().submitPaySuccess();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back goes through finishPay, so the outcome is reported before the activity closes. Once
        // it is finishing, a held key or a back after the close button reports nothing again.
        if(keyCode == KeyEvent.KEYCODE_BACK && !isFinishing()){
            finishPay();
        }
        // Returns false for every key without calling the base onKeyDown. For back, the activity
        // has already been closed through finishPay.
        return false;
    }
}
