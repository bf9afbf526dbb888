/*
 * Fetches a voucher list through VoucherListProtocol and reports it to OnGetVouchersListener
 * callbacks on the main looper. getVouchers attaches this manager to the protocol, registers a
 * non-null listener, and posts a failure when the SDK status is -2. When a listener was given, it
 * starts the protocol with the app info and the VoucherBean. onResult turns the task status into a
 * what=104 message with the UserInfo data, or a what=105 message with a ZHErrorInfo.
 * VouchersHandler then calls the listeners and release(), which clears the list and stops the
 * protocol.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.UserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.protocols.VoucherListProtocol;

import java.util.HashMap;
import java.util.Vector;

public final class VouchersManager implements TaskListener {
    /**
     * 监听器列表
     */
    Vector listeners = new Vector();

    private Handler handler;

    /**
     * 代金券列表http请求
     */
    private VoucherListProtocol protocol;

    public VouchersManager(Context context) {

        // The constructor does not attach this manager to the protocol; getVouchers does that
        // before each request.
        protocol = new VoucherListProtocol(context);

        // Bound to the main looper, so listener callbacks run on the UI thread.
        handler = new VouchersHandler(this, context.getMainLooper());
    }

    /**
     * 获取代金券
     */
    public final void getVouchers(OnGetVouchersListener listener, VoucherBean params) {
        Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u5f00\u59cb\u83b7\u53d6");
        if (protocol != null) {
            // 添加网络操作事件监听
            Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u6dfb\u52a0\u7f51\u7edc\u64cd\u4f5c\u4e8b\u4ef6\u76d1\u542c");
            // Re-attached on every call because onStop detaches it; without this, a later request
            // would not reach onResult.
            protocol.addListener(this);
        }

        // Null listeners and listeners already in the list are skipped.
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u6dfb\u52a0\u76d1\u542c");
            listeners.add(listener);
        }

        // 状态为 -2 时直接通知失败
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo error = new ZHErrorInfo();
            error.code = ResultCodes.loginFailedCode;
            error.desc = Messages.initFailedMessage;

            // No return follows this block, so when a listener was passed, the request below is
            // still started after this failure is posted.
            Message msg = new Message();
            msg.obj = error;
            msg.what = 105;
            handler.sendMessage(msg);
        }

        // Without a listener no request is made; the map carries the app info and the VoucherBean
        // under the key voucher.
        if (listener != null) {
            HashMap map = new HashMap();
            map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            map.put("voucher", params);
            protocol.start(map);
        }
    }

    @Override
    public final void onStart() {

    }

    /**
     * Detaches from the protocol; getVouchers attaches it again before the next request.
     */
    @Override
    public final void onStop() {
        Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:onStop");
        if (protocol != null) {
            Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u79fb\u9664\u7f51\u7edc\u64cd\u4f5c\u4e8b\u4ef6\u76d1\u542c");
            protocol.removeListener(this);
        }
    }

    /**
     * Other tasks are ignored, and success is read from protocol.getStatus(). On success the data
     * is cast to UserInfo, which throws ClassCastException if it holds another type; on failure,
     * code and message form the ZHErrorInfo.
     */
    @Override
    public final void onResult(AsyncTask l, TaskResult result) {
        if (l == protocol) {

            if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {

                Message msg = new Message();
                msg.obj = (UserInfo) result.data;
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
     * 释放资源
     */
    final void release() {
        Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u91ca\u653e\u8d44\u6e90");
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }
}
