/*
 * Turns integer codes posted to the SDK's handler into UI work on shared ZHLoginSDK state. It
 * tells login listeners about logout, success or failure, and opens the login activity with an
 * event_code in a Bundle. It shows update-check results and retry prompts in loginWindow, and
 * shows, hides or redraws the floating window. Code 13 rebuilds the dialogs for checkUpdateContext
 * and starts updateProtocol with isTestMode and ifErrorType; code 11 reads those same two keys
 * back from a TaskResult. Most branches dereference loginSdk fields without null checks, so each
 * field a code touches must be set before that code is sent.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.InitSdkProtocol;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.PasswordDialog;
import com.privilin.loginplugin.views.PayDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Runs handleMessage on the thread of the looper passed in, so the dialog, window and activity
 * calls below hold only when that looper is the main one.
 */
final class MainMessageHandler extends Handler {
    /**
     * Used for localized strings, the package checks in PayUtils, the analysis report, and as the
     * sender of the message broadcast.
     */
    final Context context;
    final ZHLoginSDK loginSdk;
    
    MainMessageHandler(ZHLoginSDK sdk, Looper looper, Context context) {
        super(looper);
        this.loginSdk = sdk;
        this.context = context;
    }
    
    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what == -2) {
            if (!this.loginSdk.sessionListeners.isEmpty()) {
                SessionListener[] entries = this.loginSdk.getSessionListenerArray();
                if (this.loginSdk.state == 2) {
                    int length = entries.length;
                    for (int index = 0; index < length; index++) {
                        if (entries[index] != null) {
                            ZHUserInfo userInfo = this.loginSdk.userInfo;
                        }
                    }
                } else {
                    int length = entries.length;
                    for (int index = 0; index < length; index++) {
                        if (entries[index] != null) {
                            ZHErrorInfo errorInfo = this.loginSdk.errorInfo;
                        }
                    }
                }
            }
        } else if (what == 20) {
            // Code 20: message.obj must be non-null and is taken as a URI string opened with
            // ACTION_VIEW from the float window's activity. The loading dialog is then shown, and
            // the SDK is marked as needing to show login.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(message.obj.toString()));
            this.loginSdk.floatWindow.getActivity().startActivity(intent);
            this.loginSdk.loadingDialog.show();
            this.loginSdk.markNeedShowLogin();
        } else if (what == 1) {
            // Code 1, logout: the size check uses the live list, while the calls go through the
            // array from getLoginListenerArray. With no listeners registered, nothing happens at
            // all, and the float window is not hidden either.
            int size = this.loginSdk.loginListeners.size();
            Logger.debug(new StringBuilder().append("loginListeners.size() : ").append(size).toString());
            if (size > 0) {
                OnLoginListener[] listeners = this.loginSdk.getLoginListenerArray();
                int length = listeners.length;
                for (int index = 0; index < length; index++) {
                    OnLoginListener listener = listeners[index];
                    Logger.debug(new StringBuilder().append("loginListeners.item() : ").append(listener).toString());
                    if (listener != null) {
                        listener.onLogOut();
                    }
                }
                this.loginSdk.floatWindow.hideFloate();
            }
        } else if (what == -1) {
            // Code -1 reads status from the singleton rather than loginSdk; it opens login when
            // that status is 5 or the package is not a login package. For example, status 3 on a
            // login package does nothing.
            boolean isStatusFive = ZHLoginSDK.getInstance().getStatus() == 5;

            if (isStatusFive || !PayUtils.isLoginPackage(this.context)) {
                Bundle bundle = new Bundle();
                bundle.putInt("event_code", 240);
                this.loginSdk.startLoginActivity(536870912, bundle);
            }
        } else if (what == 3) {
            // Codes 3 and 14 pass the same launch value, 268435456. Code 14 also carries
            // message.obj, which must be a ZHNoticeBean or the cast throws ClassCastException.
            Bundle bundle = new Bundle();
            bundle.putInt("event_code", 240);
            this.loginSdk.startLoginActivity(268435456, bundle);
        } else if (what == 14) {
            ZHNoticeBean noticeBean = (ZHNoticeBean) message.obj;
            Bundle bundle = new Bundle();
            bundle.putInt("event_code", 246);
            bundle.putSerializable("ZHNoticeBean", noticeBean);
            this.loginSdk.startLoginActivity(268435456, bundle);
        } else if (what == 4) {
            // Code 4 uses event code 245 and the same launch value as code -1.
            Bundle bundle = new Bundle();
            bundle.putInt("event_code", 245);
            this.loginSdk.startLoginActivity(536870912, bundle);
        } else if (what == 9) {
            // Code 9: when isLoggingOut is set, only doLogout runs, and no listener hears of the
            // login success.
            if (this.loginSdk.isLoggingOut) {
                this.loginSdk.doLogout();
            } else {
                // Copied into the user singleton before the listeners run, so a listener that
                // reads the singleton already sees the new flag.
                ZHUserInfo.getInstance().isSupportPrivilinCoin = this.loginSdk.isSupportPrivilinCoin;
                OnLoginListener[] listeners = this.loginSdk.getLoginListenerArray();
                int length = listeners.length;

                for (int index = 0; index < length; index++) {
                    OnLoginListener listener = listeners[index];
                    if (listener != null) {
                        listener.onLoginSuccess(this.loginSdk.payUserInfo);
                    }
                }

                // The float window gets loginContext before any show; it is shown right away only
                // on a cloud device.
                this.loginSdk.floatWindow.setContext(this.loginSdk.loginContext);
                if (PayUtils.isCloudDevice()) {
                    this.loginSdk.floatWindow.showFloate();
                }
                // The window is always visible if any badge applies: rechargeRed is 1, vipRedRound
                // is 1, or voucherNum exceeds voucher_num stored for this user. For example, 0, 0
                // and 3 vouchers against 2 stored gives true. RefreshHandler code 2 uses the same
                // test, so keep the two in step.
                if (ZHUserInfo.getInstance().getRechargeRed() != Integer.parseInt("1") && ZHUserInfo.getInstance().getVipRedRound() != Integer.parseInt("1") && ZHUserInfo.getInstance().getVoucherNum() <= ZHLoginSDK.voucherDb.getIntField(ZHUserInfo.getInstance().getUserId(), "voucher_num")) {
                    this.loginSdk.floatWindow.setAlwaysVisible(false);
                } else {
                    this.loginSdk.floatWindow.setAlwaysVisible(true);
                }
                // Redraws so that the visibility just chosen takes effect.
                this.loginSdk.floatWindow.invalidate();
            }
        } else if (what == 10) {
            // Code 10: every non-null listener receives loginSdk.errorInfo, so it must be filled
            // in before this code is posted.
            OnLoginListener[] listeners = this.loginSdk.getLoginListenerArray();
            int length = listeners.length;

            for (int index = 0; index < length; index++) {
                OnLoginListener listener = listeners[index];

                if (listener != null) {
                    listener.onLoginFailed(this.loginSdk.errorInfo);
                }
            }
        } else if (what == 12) {
            if (this.loginSdk.loadingDialog != null) {
                this.loginSdk.loadingDialog.dismiss();
            }
            // Code 12: message.obj must be a HashMap with these keys. A missing Boolean key makes
            // unboxing throw NullPointerException.
            HashMap result = (HashMap) message.obj;
            List messageInfos = (List) result.get("messageInfos");
            boolean isNeedUpdate = (Boolean) result.get("isNeedUpdate");
            boolean isForceUpdate = (Boolean) result.get("isForceUpdate");
            boolean isTestMode = (Boolean) result.get("isTestMode");
            boolean isDataExist = (Boolean) result.get("isDataExsit");
            // Off a cloud device, the dialog is shown first. On a cloud device, a non-forced
            // update reports success and returns with no dialog, while a forced one goes on to the
            // dialog setup without calling show here.
            if (!PayUtils.isCloudDevice()) {
                this.loginSdk.loginWindow.show();
            } else if (!isForceUpdate) {
                this.loginSdk.notifyCheckUpdateSuccess(isNeedUpdate, isForceUpdate, isTestMode);
                return;
            }

            // Stored only on paths past the early return above, so a non-forced cloud check leaves
            // webviewUrl unchanged.
            ZHLoginSDK.webviewUrl = (String) result.get("app_webview_url");
            String clientData = (String) result.get("clientData");
            // In test mode, the confirm listener depends on whether data exists, and the message
            // depends on whether the update is forced. A forced update hides Cancel, so Confirm is
            // the only way out.
            if (isTestMode) {
                if (isDataExist) {
                    this.loginSdk.loginWindow.setConfirmListener(new AccountOptionClickListener(this, isForceUpdate, isNeedUpdate, isTestMode, clientData));
                } else {
                    this.loginSdk.loginWindow.setConfirmListener(new SimpleLoginClickListener(this, isForceUpdate, isNeedUpdate, isTestMode));
                }
                if (isForceUpdate) {
                    this.loginSdk.loginWindow.setMessage(PayUtils.getLocalizedString(this.context, "zh_update_forced_test"));
                    this.loginSdk.loginWindow.hideCancelButton();
                } else {
                    this.loginSdk.loginWindow.setMessage(PayUtils.getLocalizedString(this.context, "zh_update_not_froced_test"));
                    this.loginSdk.loginWindow.showCancelButton();
                }
            } else if (isDataExist) {
                // With data outside test mode, a needed update gets AccountClickListener.
                // Otherwise the dialog closes, success is reported and messageInfos are broadcast
                // on the action "<package>.message". The message and Cancel button below are set
                // in both cases.
                if (isNeedUpdate) {
                    this.loginSdk.loginWindow.setConfirmListener(new AccountClickListener(this, isForceUpdate, isNeedUpdate, isTestMode, clientData));
                } else {
                    this.loginSdk.loginWindow.dismiss();
                    this.loginSdk.notifyCheckUpdateSuccess(isNeedUpdate, isForceUpdate, isTestMode);

                    Intent intent = new Intent();
                    intent.setAction(this.context.getPackageName() + ".message");
                    Bundle bundle = new Bundle();
                    // The List is cast to Serializable; an implementation that is not Serializable
                    // throws ClassCastException here.
                    bundle.putSerializable("messageInfos", (Serializable) messageInfos);
                    intent.putExtras(bundle);
                    this.context.sendBroadcast(intent);
                }
                if (isForceUpdate) {
                    this.loginSdk.loginWindow.setMessage(PayUtils.getLocalizedString(this.context, "zh_update_click_confirm"));
                    this.loginSdk.loginWindow.hideCancelButton();
                } else {
                    this.loginSdk.loginWindow.setMessage(PayUtils.getLocalizedString(this.context, "zh_need_to_update"));
                    this.loginSdk.loginWindow.showCancelButton();
                }
            } else {
                // With no data outside test mode, success is reported without broadcasting
                // messageInfos.
                this.loginSdk.loginWindow.dismiss();
                this.loginSdk.notifyCheckUpdateSuccess(isNeedUpdate, isForceUpdate, isTestMode);
            }
            // Set on every path that reaches here, so Cancel always uses the
            // MessageBroadcastClickListener built from this result.
            this.loginSdk.loginWindow.setCancelListener(new MessageBroadcastClickListener(this, isNeedUpdate, isForceUpdate, isTestMode, messageInfos));
            return;
        } else if (what == 11) {
            if (this.loginSdk.loadingDialog != null) {
                this.loginSdk.loadingDialog.dismiss();
            }
            // Code 11: message.obj must be a TaskResult whose data HashMap holds ifErrorType and
            // isTestMode, the keys code 13 puts into params.
            TaskResult taskResult = (TaskResult) message.obj;
            HashMap data = (HashMap) taskResult.data;
            int errorType = (Integer) data.get("ifErrorType");
            boolean isTestMode = (Boolean) data.get("isTestMode");
            // ifErrorType 1 passes the TaskResult code and message to notifyCheckUpdateFailed and
            // shows no dialog. Type 2 shows a retry prompt with only Confirm. Any other type adds
            // Cancel, which goes to ErrorReportClickListener with the task result.
            if (errorType == 1) {
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.code;
                errorInfo.desc = taskResult.message;
                this.loginSdk.notifyCheckUpdateFailed(errorInfo, errorType);
                return;
            }
            if (errorType == 2) {
                this.loginSdk.loginWindow.show();
                this.loginSdk.loginWindow.setMessage(PayUtils.getLocalizedString(this.context, "zh_update_fail_click_retry"));
                this.loginSdk.loginWindow.hideCancelButton();
                this.loginSdk.loginWindow.setConfirmListener(new DismissAndRetryListener(this, isTestMode, errorType));
            } else {
                this.loginSdk.loginWindow.show();
                this.loginSdk.loginWindow.showCancelButton();
                this.loginSdk.loginWindow.setMessage(PayUtils.getLocalizedString(this.context, "zh_update_fail_retry"));
                this.loginSdk.loginWindow.setConfirmListener(new DismissAndRetryAltListener(this, isTestMode, errorType));
                this.loginSdk.loginWindow.setCancelListener(new ErrorReportClickListener(this, taskResult, errorType));
            }
        } else if (what == 13) {
            // Code 13: loginWindow is rebuilt when it is missing or tied to a context other than
            // checkUpdateContext, so it always belongs to the current check's context.
            if (this.loginSdk.loginWindow == null) {
                this.loginSdk.loginWindow = new PasswordDialog(this.loginSdk.checkUpdateContext);
            } else if ((this.loginSdk.loginWindow.getContext() == null) || (this.loginSdk.loginWindow.getContext() != this.loginSdk.checkUpdateContext)) {
                this.loginSdk.loginWindow = new PasswordDialog(this.loginSdk.checkUpdateContext);
            }

            this.loginSdk.loginWindow.hidePasswordInput();
            this.loginSdk.loginWindow.dismiss();
            // The loading dialog appears only when the pay SDK is not ready and the package is not
            // whitelisted; it is reused or rebuilt by the same context rule.
            if (!this.loginSdk.isPaySdkReady && !PayUtils.isWhitelistedPackage(this.context)) {
                if (this.loginSdk.loadingDialog == null) {
                    this.loginSdk.loadingDialog = new LoadingDialog(this.loginSdk.checkUpdateContext);
                } else if ((this.loginSdk.loadingDialog.getContext() == null) || (this.loginSdk.loadingDialog.getContext() != this.loginSdk.checkUpdateContext)) {
                    this.loginSdk.loadingDialog = new LoadingDialog(this.loginSdk.checkUpdateContext);
                }
                this.loginSdk.loadingDialog.hideEnsureButton();
                this.loginSdk.loadingDialog.show();
                Logger.error("loading Dialog show!");
                this.loginSdk.loadingDialog.hideMessage();
            }

            // message.obj must be a Boolean and arg1 holds the error type. Both go to
            // updateProtocol.start under the keys that code 11 reads back.
            boolean isTestMode = (Boolean) message.obj;
            int errorType = message.arg1;
            InitSdkProtocol protocol = this.loginSdk.updateProtocol;
            HashMap params = new HashMap<>();
            params.put("isTestMode", isTestMode);
            params.put("ifErrorType", errorType);
            protocol.start(params);
        } else if (what == 21) {
            // Code 21: the float window is shown first unless login is pending or it is already
            // shown; then message.obj is toasted through the application context.
            if (!this.loginSdk.isNeedShowLogin() && !this.loginSdk.isFloatShown()) {
                ZHFloateWindow.getInstance().showFloate();
            }
            Toast.makeText(ZHLoginSDK.application, message.obj.toString(), Toast.LENGTH_SHORT).show();
        } else if (what == 22) {
            // Code 22 needs loadingDialog and loginDialog to be non-null; it shows the user's auth
            // message in the ensure dialog.
            this.loginSdk.loadingDialog.dismiss();
            this.loginSdk.loginDialog.showEnsureDialog(ZHUserInfo.getInstance().getAuthMessage());
        } else if (what == 23) {
            // Code 23 closes the loading dialog and brings back the float window under the same
            // condition as code 21.
            this.loginSdk.loadingDialog.dismiss();
            if (!this.loginSdk.isNeedShowLogin() && !this.loginSdk.isFloatShown()) {
                ZHFloateWindow.getInstance().showFloate();
            }
        } else if (what == 24) {
            // Code 24 hides the float window, shows a PayDialog on loginSdk.activity with the auth
            // message and a click listener, then sends an analysis report.
            ZHFloateWindow.getInstance().hideFloate();
            PayDialog payDialog = new PayDialog(this.loginSdk.activity);
            payDialog.showActivityDialog(ZHUserInfo.getInstance().getAuthMessage(), "302", new AlipayInstallClickListener(this, payDialog));
            (new DataAnalysisProtocol(this.context)).reportAnalysis("10", "301", "", this.context);
        }
    }
}
