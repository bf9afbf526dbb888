/*
 * Runs a password-reset request and reports the outcome to listeners on the main thread.
 * resetPassword registers the caller's listener. It then either posts a failure at once when the
 * SDK status is -2, or starts ForgotPasswordProtocol with the form fields. The protocol calls back
 * onResult, which turns the task result into a what=104 or what=105 Message for
 * PasswordForgotHandler. The handler notifies the listeners and calls release(), which clears the
 * list and stops the protocol.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.protocols.ForgotPasswordProtocol;

import java.util.HashMap;
import java.util.Vector;

public final class PasswordForgotManager implements TaskListener {

    /**
     * 找回密码list
     */
    Vector listeners = new Vector();

    ForgotPasswordProtocol protocol;

    private Handler handler;

    public PasswordForgotManager(Context context) {
        protocol = new ForgotPasswordProtocol(context);
        protocol.addListener(this);

        // The handler is bound to the main looper, so listener callbacks run on the UI thread
        // whatever thread onResult is called on.
        handler = new PasswordForgotHandler(this, context.getMainLooper());
    }

    /**
     * 找回密码
     */
    public final void resetPassword(OnPasswordForgotListener listener, String pepewat, String pepewat2, String code, String contact) {
        // Re-attached on every call because onStop detaches this manager; without it a later
        // request would never reach onResult.
        protocol.addListener(this);
        // A null listener is skipped, and one already present is not added twice, so each listener
        // is called once per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        // 状态为 -2 时直接通知失败
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo error = new ZHErrorInfo();
            error.code = ResultCodes.loginFailedCode;
            error.desc = Messages.initFailedMessage;

            // Sent through the handler rather than called directly, so this failure arrives on the
            // main looper the same way a real result does and also triggers release().
            Message msg = new Message();
            msg.obj = error;
            msg.what = 105;
            handler.sendMessage(msg);
            return;
        }

        // contact goes under userName, the two password values under pwd and pwd2, and the session
        // info from getSessionProtocol() under devInfo.
        HashMap map = new HashMap();
        map.put("userName", contact);
        map.put("pwd", pepewat);
        map.put("pwd2", pepewat2);
        map.put("code", code);
        map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        map.put("devInfo", ZHLoginSDK.getInstance().getSessionProtocol());
        protocol.start(map);
    }

    @Override
    public final void onStart() {

    }

    /**
     * Detaches this manager from the protocol; resetPassword re-attaches it before each request.
     */
    @Override
    public final void onStop() {
        if (protocol != null) {
            protocol.removeListener(this);
        }
    }

    @Override
    public final void onResult(AsyncTask l, TaskResult result) {
        // Results from any other task are ignored. Success is judged by the protocol's status
        // rather than the result code, and a failure copies result.code and result.message into a
        // ZHErrorInfo.
        if (l == protocol) {

            if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {

                Message msg = new Message();
                msg.obj = (ZHUserInfo) result.data;
                msg.what = 104;
                handler.sendMessage(msg);
            } else {

                ZHErrorInfo error = new ZHErrorInfo();
                error.code = result.code;
                error.desc = result.message;

                Message msg = new Message();
                msg.obj = error;
                msg.what = 105;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 注销响应Listener
     */
    public final void removeListener(OnPasswordForgotListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 释放资源
     */
    final void release() {
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }
}
