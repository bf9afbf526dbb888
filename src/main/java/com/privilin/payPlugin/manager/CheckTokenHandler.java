/*
 * Delivers the outcome of a token check to the listeners held by CheckTokenManager, on the looper
 * it was built with, which the manager sets to the main looper. Message 104 carries a Boolean for
 * onCheckTokenSuccess, and message 105 carries a ZHErrorInfo for onCheckTokenFailed; any other
 * code is ignored. Both branches end by calling the manager's release.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;

import java.util.Iterator;
import java.util.Vector;

/**
 * 处理检查token的handler
 */
final class CheckTokenHandler extends Handler {
    /** 检查token的管理类 */
    private CheckTokenManager manager;

    /**
     * 处理检查token的handler构造函数
     * @param checkTokenManager token的管理类
     * @param paramLooper Looper队列
     */
    CheckTokenHandler(CheckTokenManager checkTokenManager, Looper paramLooper) {
        super(paramLooper);
        // Keeps the manager so the handler can read its package-private listeners Vector and call
        // release after each dispatch.
        this.manager = checkTokenManager;
    }

    /**
     * 收到异步消息后，分别处理监听事件
     * @param message 消息队列中传入的消息
     */
    @Override
    public final void handleMessage(Message message) {
        ZHErrorInfo errorInfo;
        switch (message.what) {
        case 104:
            // The Boolean is built in CheckTokenManager.onResult and is TRUE only when the server
            // data string equals "1".
            Boolean flag = (Boolean) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("检查token管理:成功后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnCheckTokenListener listener = (OnCheckTokenListener) iterator.next();
                    if (listener != null)
                        listener.onCheckTokenSuccess(flag);
                }
            }
            // Clears every listener and stops the protocol task, so each registered listener hears
            // exactly one outcome and the next checkToken must register again.
            this.manager.release();
            return;

        case 105:
            errorInfo = (ZHErrorInfo) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("检查token管理:失败后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnCheckTokenListener listener = (OnCheckTokenListener) iterator.next();
                    if (listener != null)
                        listener.onCheckTokenFailed(errorInfo);
                }
            }
            this.manager.release();
            return;
        }
    }
}
