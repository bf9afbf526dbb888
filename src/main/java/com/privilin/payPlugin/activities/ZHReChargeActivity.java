/*
 * Hosts the recharge screen as a page stack. It loads the app info, reads an optional PropsInfo
 * from the "prop" extra and passes it to a recharge view chosen by screen orientation. Lifecycle,
 * back and activity-result calls are forwarded to the stack, which finishes the activity through
 * RechargeActivityHelper when it is empty. Touch dispatch also hides the soft keyboard when a tap
 * lands outside the focused text field.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.BaseRechargeView;
import com.privilin.payPlugin.view.ZHReChargeView;
import com.privilin.payPlugin.view.ZHRechargeLandView;

/**
* 充值界面
*/
public class ZHReChargeActivity extends BaseActivity {
        private PageManager rechargeDialog;
        private PropsInfo propsInfo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setRequestedOrientation(ZHLoginSDK.screenOrientation);
                //APP信息
                ZHLoginSDK.getInstance().setAppInfo(SdkAppInfo.load(this));
                rechargeDialog = new RechargeActivityHelper(this,this);
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                // With no extras, propsInfo stays null and the view receives null.
                if (bundle != null){
                        propsInfo = (PropsInfo) bundle.get("prop");
                }
                // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which gets ZHRechargeLandView.
                // Every other value gets ZHReChargeView.
                if (ZHLoginSDK.screenOrientation == 0) {
                        ZHRechargeLandView orientView = new ZHRechargeLandView(rechargeDialog, this);
                        rechargeDialog.push(orientView);
                        orientView.setPropsInfo(propsInfo);
                        setContentView(rechargeDialog.container);
                } else {
                        ZHReChargeView rechargeView = new ZHReChargeView(rechargeDialog,this);
                        rechargeDialog.push(rechargeView);
                        rechargeView.setPropsInfo(propsInfo);
                        setContentView(rechargeDialog.container);
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
                rechargeDialog.onResume();
                // Re-armed on every resume, including when returning from an activity opened from
                // the recharge view.
                BaseRechargeView.canOpenPropsPage = true;
        }

        protected void onDestroy() {
                super.onDestroy();
                rechargeDialog.onDestroy();
        }

        /**
         * Back goes to the page stack, which closes the activity only once it is empty.
         */
        public void onBackPressed() {
                rechargeDialog.onBackPressed();
        }

        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);
                rechargeDialog.onActivityResult(requestCode, resultCode, intent);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev){
                // The keyboard check runs only on the first touch of a gesture; moves and lifts
                // skip it.
                if (ev.getAction() == MotionEvent.ACTION_DOWN){
                        View v = getCurrentFocus();
                        boolean handled = false;
                        if (v != null) {
                                if (v instanceof EditText) {
                                        int[] location = new int[]{0, 0};
                                        v.getLocationInWindow(location);
                                        // The bounds come from window coordinates, the same space
                                        // as the event's x and y. For example, a field at left 100
                                        // and top 300, 400 wide and 80 high, spans 100 to 500 and
                                        // 300 to 380. A tap at (120, 400) hides the keyboard,
                                        // while a tap at (120, 350) keeps it. The comparisons are
                                        // strict, so a tap exactly on an edge counts as outside.
                                        int left = location[0],
                                                top = location[1],
                                                right = left + v.getWidth(),
                                                bottom = top + v.getHeight();
                                        // 触摸点在输入框外时隐藏软键盘
                                        if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                                                //软键盘没有消失
                                        } else {
                                                handled = true;
                                        }
                                }
                        }
                        if (handled) {
                                InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隱藏鍵盤
                                }
                        }
                        // The down event still goes through normal dispatch after the check, so
                        // the tapped view also receives it.
                        return super.dispatchTouchEvent(ev);
                }
                // Other events go to the window first and fall back to onTouchEvent when nothing
                // consumes them.
                if (getWindow().superDispatchTouchEvent(ev)) {
                        return true;
                }
                return onTouchEvent(ev);
        }

        public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
        }
}
