/*
 * Submits a SafeUp form through BindContactProtocol and hands the outcome to SafeUpHandler on the
 * main looper. submitSafeUp registers the caller's listener. It then either posts a failure at
 * once when the SDK status is -2, or starts the protocol with contact, passwords, code and type.
 * onResult maps the task status to a what=104 Message carrying ZHUserInfo, or a what=105 Message
 * carrying ZHErrorInfo. The handler notifies the listeners and calls release(), which empties the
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
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.protocols.BindContactProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 安全升级
 */
public final class SafeUpManager implements TaskListener {
    /**
     * 安全升级监听器列表
     */
    Vector listeners = new Vector();

    private Handler handler;

    /**
     * Created once per manager and reused, so start and stop act on the same instance for every
     * request.
     */
    private BindContactProtocol protocol;

    public SafeUpManager(Context context) {

        protocol = new BindContactProtocol(context);
        protocol.addListener(this);

        // Built on the main looper, so listener callbacks run on the UI thread even when onResult
        // arrives on another thread.
        handler = new SafeUpHandler(this, context.getMainLooper());
    }

    /**
     * 安全升级
     */
    public final void submitSafeUp(OnSafeUpListener listener, String pepewat, String pepewat2, String code, String contact, String type) {

        // Re-attached on every call because onStop detaches it; without this, a request made after
        // a stop would start but its result would never reach onResult.
        protocol.addListener(this);

        // Null listeners are skipped and duplicates are not added, so each listener hears each
        // result once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        // 状态为 -2 时直接通知失败
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo error = new ZHErrorInfo();
            error.code = ResultCodes.loginFailedCode;
            error.desc = Messages.initFailedMessage;

            // Posted rather than called directly, so the failure reaches the listeners through the
            // handler, which also calls release(); the return skips the request.
            Message msg = new Message();
            msg.obj = error;
            msg.what = 105;
            handler.sendMessage(msg);
            return;
        }

        // contact is sent under phoneOrEmail and the session info under dev; both password values
        // go under pwd and pwd2 unchanged.
        HashMap map = new HashMap();
        map.put("phoneOrEmail", contact);
        map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        map.put("dev", ZHLoginSDK.getInstance().getSessionProtocol());
        map.put("pwd", pepewat);
        map.put("pwd2", pepewat2);
        map.put("code", code);
        map.put("type", type);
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

    /**
     * Reacts only to its own protocol. Success is read from protocol.getStatus(); otherwise
     * result.code and result.message become the error given to listeners.
     */
    @Override
    public final void onResult(AsyncTask l, TaskResult result) {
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
    public final void removeListener(OnSafeUpListener listener) {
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
