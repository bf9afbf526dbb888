/*
 * Hosts the payment screen as a page stack. It builds one pay view chosen by the SDK's screen
 * orientation and forwards resume, destroy, back and activity results to that stack. The activity
 * closes itself only through PayActivityHelper once the stack reports empty.
 */
package com.privilin.payPlugin.activities;

import android.content.Intent;
import android.os.Bundle;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.view.BasePayView;
import com.privilin.payPlugin.view.ZHPayLandView;
import com.privilin.payPlugin.view.ZHPayOrientView;

/**
* 支付界面
*/
public class ZHPayActivity extends BaseActivity {
        private PageManager payDialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setRequestedOrientation(ZHLoginSDK.screenOrientation);
                payDialog = new PayActivityHelper(this, this);
                // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which gets ZHPayLandView. Every
                // other orientation value gets ZHPayOrientView.
                if (ZHLoginSDK.screenOrientation == 0) {
                        ZHPayLandView landView = new ZHPayLandView(payDialog,this);
                        payDialog.push(landView);
                        setContentView(payDialog.container);
                } else {
                        ZHPayOrientView orientView = new ZHPayOrientView(payDialog,this);
                        payDialog.push(orientView);
                        setContentView(payDialog.container);
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
                payDialog.onResume();
                // Re-armed on every resume, including when returning from an activity that a pay
                // view started.
                BasePayView.canStartActivity = true;
        }

        protected void onDestroy() {
                super.onDestroy();
                payDialog.onDestroy();
        }

        /**
         * Back goes to the page stack instead of closing the activity directly.
         */
        public void onBackPressed() {
                payDialog.onBackPressed();
        }


        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);
                payDialog.onActivityResult(requestCode, resultCode, intent);
        }

}
