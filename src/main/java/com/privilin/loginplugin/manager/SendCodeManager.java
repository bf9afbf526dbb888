/*
 * Requests a verification code through SendCodeProtocol and reports success or failure to
 * OnSendCodeListener callbacks. sendCode registers the listener. It then either posts a failure at
 * once when the SDK status is -2, or starts the protocol with id, type, contact, app info and
 * session info. onResult turns the task status into a what=104 message with no payload, or a
 * what=105 message carrying ZHErrorInfo, and sends it to a SendCodeHandler built on the main
 * looper. notifySuccess and notifyFailed call every listener and then release(), which clears the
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
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.protocols.SendCodeProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 发送验证码管理类
 */
public final class SendCodeManager implements TaskListener {
    /**
     * 发送验证码监听器列表
     */
    Vector listeners = new Vector();

    private Handler handler;

    private SendCodeProtocol protocol;

    public SendCodeManager(Context context) {

        protocol = new SendCodeProtocol(context);
        protocol.addListener(this);

        // Built on the main looper, so the messages sent from onResult and from the status check
        // are handled on the UI thread.
        handler = new SendCodeHandler(this, context.getMainLooper());
    }

    /**
     * send verify code
     */
    public final void sendCode(OnSendCodeListener listener, String id, int type, String contact) {

        // Re-attached on every call because onStop detaches it; without this, onResult would not
        // be called for a later request.
        protocol.addListener(this);

        // Null listeners are skipped and duplicates are not added, so each listener is called once
        // per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        // 状态为 -2 时直接通知失败
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo error = new ZHErrorInfo();
            error.code = ResultCodes.loginFailedCode;
            error.desc = Messages.initFailedMessage;

            Message msg = new Message();
            msg.obj = error;
            msg.what = 105;
            // The listener registered above still receives this failure; the return keeps the
            // protocol from starting.
            handler.sendMessage(msg);
            return;
        }

        HashMap map = new HashMap();
        map.put("id", id);
        // type is sent as its decimal string, so for example 2 becomes "2".
        map.put("type", String.valueOf(type));
        map.put("phoneOrEmail", contact);
        map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        map.put("dev", ZHLoginSDK.getInstance().getSessionProtocol());
        protocol.start(map);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        if (protocol != null) {
            protocol.removeListener(this);
        }
    }

    @Override
    public final void onResult(AsyncTask l, TaskResult result) {
        // Results from other tasks are ignored. Success carries no data because onSendCodeSuccess
        // takes none; a failure copies the code and message into a ZHErrorInfo.
        if (l == protocol) {

            if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {

                Message msg = new Message();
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
     * unregisters a listener for event
     */
    public final void removeListener(OnSendCodeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * release resources
     */
    final void release() {
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }

    /**
     * notifies listeners of a failure, then releases resources
     */
    void notifyFailed(ZHErrorInfo error) {
        if (listeners != null) {
            for (OnSendCodeListener listener : (Vector<OnSendCodeListener>) listeners) {
                if (listener != null) {
                    listener.onSendCodeFailed(error);
                }
            }
        }
        release();
    }

    /**
     * notifies listeners of a success, then releases resources
     */
    void notifySuccess() {
        if (listeners != null) {
            for (OnSendCodeListener listener : (Vector<OnSendCodeListener>) listeners) {
                if (listener != null) {
                    listener.onSendCodeSuccess();
                }
            }
        }
        release();
    }
}
