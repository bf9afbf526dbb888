/*
 * Closes any open screen of this kind when a logout broadcast arrives. onCreate registers a
 * LogoutBroadcastReceiver for the action "<package name>.logout", and onDestroy unregisters it.
 * The receiver keeps a reference to its activity and picks one of three paths from the SDK state.
 * If the pay SDK is ready, it finishes the activity and, when a user is logged in, sets status 1
 * and asks LoginMessenger for an account switch. If this is a login package, it finishes the
 * activity and, when logged in, sets status 1 and reports an expired token. Otherwise it logs the
 * user out and shows a modal notice.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.payPlugin.PayUtils;

public class BaseActivity extends Activity {
    private IntentFilter intentFilter;
    private LogoutBroadcastReceiver logoutReceiver;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The filter and receiver are built and registered only once per instance, so a second
        // onCreate on the same object cannot register a second receiver.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(context.getPackageName() + ".logout");
            logoutReceiver = new LogoutBroadcastReceiver(this);
            // From API 33 a runtime receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(logoutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(logoutReceiver, intentFilter, null, null);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. If this is left out, the receiver keeps the
        // finished activity reachable and can still call finish on it.
        unregisterReceiver(logoutReceiver);
    }

    public static class LogoutBroadcastReceiver extends BroadcastReceiver {
        NoticeDialog dialog;
        /**
         * Every path of onReceive calls finish on this activity.
         */
        private BaseActivity activity;

        public LogoutBroadcastReceiver(BaseActivity activity) {
            super();
            this.activity = activity;
        }

        // Closes this screen on a logout broadcast and resets the login state
        @Override
        public void onReceive(Context context, Intent intent) {
            // The branches run in order, so the pay-SDK check wins even inside a login package.
            // Only the last branch clears the session with logOut and shows a dialog.
            if (ZHLoginSDK.getInstance().isPaySdkReady()) {
                activity.finish();

                if (!ZHLoginSDK.getInstance().isLogined()) {
                    return;
                }

                ZHLoginSDK.getInstance().setStatus(1);
                LoginMessenger.getInstance().sendSwitchAccount();
            } else if (PayUtils.isLoginPackage(context)) {
                activity.finish();

                if (ZHLoginSDK.getInstance().isLogined()) {
                    ZHLoginSDK.getInstance().setStatus(1);
                    ZHLoginSDK.notifyTokenExpired();
                }
            } else {
                logout();
            }
        }

        /**
         * Synchronized so two logout broadcasts handled together cannot build two dialogs. The
         * dialog is created once, is kept for the life of the receiver, and uses the application
         * context because its activity is being finished.
         */
        private synchronized void logout() {
            if (dialog == null) {
                dialog = new NoticeDialog(activity.context.getApplicationContext());
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            activity.finish();
            // When nobody is logged in, the screen still closes but no logout or notice happens.
            if (!ZHLoginSDK.getInstance().isLogined()) {
                return;
            }

            ZHLoginSDK.getInstance().logOut();
            ZHLoginSDK.getInstance().setStatus(1);

            // The dialog can't be cancelled, so the right button with its listener is the only way
            // to close it.
            dialog.setCancelable(false);
            dialog.show();

            dialog.setLeftButtonText("");
            dialog.setRightButtonText("确定");
            dialog.setTitle("请重新登录");
            dialog.setSubtitle("长时间未操作或已异地登录");
            dialog.setDetail("");
            dialog.getRightButton().setOnClickListener(new DialogDismissListener(this));
        }

    }
}
