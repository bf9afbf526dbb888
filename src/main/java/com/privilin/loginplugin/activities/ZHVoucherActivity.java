/*
 * Shows vouchers in a fragment below a title bar with help: GameVoucherFragment when the "from"
 * extra is "ZHPayActivity", otherwise VoucherListFragment, placed in the container with id
 * 1048592. onCreate registers a receiver for the "<package>.logout" action and onDestroy
 * unregisters it, so the two calls must stay paired. Resume, destroy, back and activity-result
 * events are passed to a VoucherBaseDialog page manager. Title bar clicks arrive in onClick, which
 * closes the screen or shows the help dialog.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.loginplugin.views.voucher.GameVoucherFragment;
import com.privilin.loginplugin.views.voucher.VoucherListFragment;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

public class ZHVoucherActivity extends FragmentActivity implements
        OnClickListener {
    private PageManager lifecycleHelper;
    private MessageDialog helpDialog;
    private PayAndRechargeViewComponent payViewComponent;
    private String fromSource;
    /**
     * Set to this activity in onCreate; used to build the logout action name.
     */
    Context appContext;
    /**
     * Receiver registered in onCreate and unregistered in onDestroy.
     */
    private VoucherLogoutReceiver logoutReceiver;
    private IntentFilter logoutFilter;

    // 标题栏高度
    private int titleBarHeight = 50;
    private GameVoucherFragment payVoucherFragment;
    private VoucherListFragment rechargeVoucherFragment;
    private FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        if ((bundle = this.getIntent().getExtras()) != null) {
            this.fromSource = bundle.getString("from");
        }
        appContext = this;
        payViewComponent = new PayAndRechargeViewComponent(this);
        lifecycleHelper = new VoucherBaseDialog(this, this);
        // The filter starts null on each new instance, so every instance registers the receiver
        // exactly once in onCreate.
        if (logoutFilter == null) {
            this.logoutFilter = new IntentFilter();
            // The action is the package name plus ".logout", e.g. "com.example.game" gives
            // "com.example.game.logout".
            this.logoutFilter.addAction(this.appContext.getPackageName()
                    + ".logout");
            logoutReceiver = new VoucherLogoutReceiver(this);
            // From API 33 the receiver is registered as not exported, so it only gets broadcasts
            // sent from within this app or by the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(logoutReceiver, logoutFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(logoutReceiver, logoutFilter);
            }
        }

        helpDialog = new MessageDialog(this,
                PayUtils.getLocalizedString(this, "voucher_help"));
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rootLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(0xffefefef);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.fragmentContainer = new FrameLayout(this);
        // fragment 容器 id
        fragmentContainer.setId(1048592);
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Placed after the title bar in a vertical layout, so the container fills the rest of the
        // screen.
        fragmentContainer.setLayoutParams(frameLayoutParams);
        rootLayout.addView(payViewComponent.createTitleBarWithHelp(
                "zh_my_voucher_layout",
                this.titleBarHeight, this));
        rootLayout.addView(this.fragmentContainer);
        this.setContentView(rootLayout);
        // 动态配置fragment
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // Opened from the pay screen it shows the game voucher fragment; any other source,
        // including none, gets the voucher list.
        if ("ZHPayActivity".equals(fromSource)) {
            this.payVoucherFragment = GameVoucherFragment.getInstance();
            fragmentTransaction.replace(1048592,
                    payVoucherFragment);
        } else {
            this.rechargeVoucherFragment = VoucherListFragment.getInstance();
            fragmentTransaction.replace(1048592,
                    rechargeVoucherFragment);
        }
        // commit schedules the transaction, so the fragment is attached after this method returns.
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
        // Unregisters the receiver added in onCreate; skipping this would leak it.
        this.unregisterReceiver(logoutReceiver);
    }

    @Override
    public void onBackPressed() {
        lifecycleHelper.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here, and the event is still passed on to the default
        // handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 标题栏左侧按钮
        case 1048577:
            this.finish();
            break;
        // 标题栏帮助按钮
        case 1048624:
            this.helpDialog.show();
            break;
        default:
            break;
        }
    }

}
