/*
 * Hosts the login SDK's pages in one activity, chosen by the "event_code" extra of the starting
 * intent. Event 240 shows the login page, or the security or account page when the SDK status is
 * 5. Event 245 shows the security centre, and event 246 shows a notice built from a serialized
 * bean. Pages are pushed onto a PageManager whose container becomes the content view. Resume,
 * destroy and the back key are passed on to it. Every finish broadcasts "ZH_LOGINVIEW_CLOSED"
 * carrying the event code. A result for request 1001 can start an account switch.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.views.AccountInfoView;
import com.privilin.loginplugin.views.LoginView;
import com.privilin.loginplugin.views.NoticeView;
import com.privilin.loginplugin.views.SecurityCenterView;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;

public class ZHLoginActivity extends BaseActivity {

    private int eventCode;

    private PageManager viewController;

    private AccountInfoView secureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Created before the bundle check, so onResume, onDestroy and onKeyDown always have a
        // controller, even when no page was pushed.
        viewController = new LoginCloseHelper(this, this);

        if (bundle != null) {
            setRequestedOrientation(ZHLoginSDK.screenOrientation);

            // A missing extra reads as 0 and matches no branch, so the activity shows no content.
            eventCode = bundle.getInt("event_code");
            if (eventCode == 240) {
                if (ZHLoginSDK.getInstance().getStatus() != 5) {
                    if (PayUtils.isLoginPackage(this)) {
                        // Inside a login package, status other than 5 just closes the screen.
                        // finish still sends the closed broadcast with code 240.
                        finish();
                        return;
                    }

                    LoginView loginView = new LoginView(viewController, this);
                    viewController.pushAnimated(loginView, true);
                    setContentView(viewController.container);
                } else {
                    // A secureLevel of 0 sends the user to the security centre. Only the account
                    // page is kept in secureView so that it can be refreshed later.
                    if (ZHLoginSDK.getInstance().getCurrentUserInfo().secureLevel == 0) {
                        SecurityCenterView info = new SecurityCenterView(viewController, this);
                        viewController.pushAnimated(info, true);
                    } else {
                        secureView = new AccountInfoView(viewController, this);
                        viewController.pushAnimated(secureView, true);
                    }

                    setContentView(viewController.container);
                }
            } else if (eventCode == 245) {
                SecurityCenterView view = new SecurityCenterView(viewController, this);
                viewController.pushAnimated(view, true);
                setContentView(viewController.container);
            } else if (eventCode == 246) {
                ZHNoticeBean bean = (ZHNoticeBean) bundle.getSerializable("ZHNoticeBean");

                NoticeView noticeView = new NoticeView(viewController, this, bean);
                // The only page pushed without the animated call.
                viewController.push(noticeView);
                setContentView(viewController.container);
            }
        }
    }

    /**
     * Also runs when BaseActivity's logout receiver finishes this screen, so listeners hear of
     * every close. Before a bundle is read, eventCode is still 0.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.setAction("ZH_LOGINVIEW_CLOSED");
        intent.putExtra("loginSDK", ZHLoginSDK.getInstance().toString());
        intent.putExtra("viewType", eventCode);
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();

        // Non-null only when event 240 opened the account info page. It reloads the user data each
        // time the activity comes back to the front.
        if (secureView != null) {
            secureView.refreshUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewController.onDestroy();
    }

    /**
     * Every key is consumed by returning true, so back never finishes the activity directly. The
     * top page decides what happens, and with no page nothing happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                BasePage topPage = viewController.getTopPage();
                if (topPage != null) {
                    topPage.onBackHide();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // A missing "errorCode" extra reads as 0. The short 1003 in ResultCodes widens to int for
        // the comparison, so only 1003 starts a switch.
        if (requestCode == 1001) {
            int errorCode = data.getIntExtra("errorCode", 0);

            if (errorCode == ResultCodes.switchAccountCode) {
                ZHLoginSDK.getInstance().switchAccount(this);
            }
        }
    }
}
