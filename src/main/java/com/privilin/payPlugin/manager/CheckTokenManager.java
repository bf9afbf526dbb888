/*
 * Runs one asynchronous token check and reports its outcome to OnCheckTokenListener callers.
 * checkToken registers this manager with a CheckTokenProtocol task and adds the caller to the
 * shared listeners Vector. It then either posts an early failure or starts the task with the
 * current user and app info. onResult turns the task's result into message 104 (a Boolean) or 105
 * (a ZHErrorInfo) for CheckTokenHandler, which notifies the listeners and then calls release.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.CheckTokenProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 检查token的管理类
 */
public final class CheckTokenManager implements TaskListener {
    /** 检查token的网络操作 */
    private CheckTokenProtocol checkTokenTask;
    /** 检查token事件的监听 */
    Vector listeners = new Vector();
    /** 处理检查token的handler */
    private Handler handler;

    /**
     * 检查token的管理类构造函数
     * @param context 上下文
     */
    public CheckTokenManager(Context context) {
        this.checkTokenTask = new CheckTokenProtocol(context);
        // The handler is bound to the main looper, so listeners are called on the main thread
        // whichever thread onResult runs on.
        this.handler = new CheckTokenHandler(this, context.getMainLooper());
    }

    /**
     * 执行检查token的网络操作
     * @param listener 监听对象，用于监听最终结果
     */
    public final void checkToken(final OnCheckTokenListener listener) {
        Message message;
        Logger.debug("检查token管理:开始检查");
        if (this.checkTokenTask != null) {
            Logger.debug("检查token管理:添加网络操作事件监听");
            this.checkTokenTask.addListener(this);
        }
        // Duplicates are skipped, so two calls with one listener before the result arrives give
        // one callback for it; the handler skips null entries.
        if (this.listeners != null &&!this.listeners.contains(listener)) {
            Logger.debug("检查token管理:添加监听");
            this.listeners.add(listener);
        }
        // The early failure is still posted through the handler, so the listener hears it
        // asynchronously and release runs; no request is started.
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = ResultCodes.loginFailedCode;
            errorInfo.desc = Messages.initFailedMessage;
            message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            this.handler.sendMessage(message);
            return;
        }
        // With no logged-in user, the check fails early with orderErrorCode and
        // notLoggedInMessage.
        if (!ZHLoginSDK.getInstance().isLogined()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = ResultCodes.orderErrorCode;
            errorInfo.desc = Messages.notLoggedInMessage;
            message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            this.handler.sendMessage(message);
            return;
        }
        if (this.checkTokenTask != null) {
            CheckTokenProtocol checkTokenTask = this.checkTokenTask;
            HashMap parameterMap = new HashMap();
            parameterMap.put("user", ZHLoginSDK.getInstance().getCurrentUserInfo());
            parameterMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            checkTokenTask.start(parameterMap);
        }
    }

    /**
     * 网络操作返回触发事件执行后
     * @param task 网络操作对象
     * @param taskResult 网络操作的结果
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult taskResult) {
        Message message;
        if (task == this.checkTokenTask) {
            if (this.checkTokenTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
                String str = (String) taskResult.data;
                message = new Message();
                // The data string "1" maps to TRUE; any other string, such as "0", maps to FALSE.
                if (str.equals("1"))
                    message.obj = Boolean.valueOf(true);
                else
                    message.obj = Boolean.valueOf(false);
                message.what = 104;
                this.handler.sendMessage(message);
                return;
            }
            // Any status other than OptSuccess becomes a failure carrying the task's own code and
            // message.
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = taskResult.code;
            errorInfo.desc = taskResult.message;
            message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            this.handler.sendMessage(message);
        }
    }

    /**
     * 网络操作开始后
     */
    @Override
    public final void onStart() {
    }

    /**
     * 网络操作结束后，移除监听
     */
    @Override
    public final void onStop() {
        Logger.debug("检查token管理:onStop");
        if (this.checkTokenTask != null) {
            Logger.debug("检查token管理:移除网络操作事件监听");
            // checkToken registers this manager again on its next call.
            this.checkTokenTask.removeListener(this);
        }
    }

    /**
     * 释放活动中的所有保存对象
     */
    final void release() {
        Logger.debug("检查token管理:释放资源");
        // Called by CheckTokenHandler after each outcome; it clears every listener and stops the
        // task, so nothing carries into the next check.
        if(this.listeners != null)
            this.listeners.removeAllElements();
        if (this.checkTokenTask != null)
            this.checkTokenTask.stop();
    }
}
