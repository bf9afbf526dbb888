/*
 * Sends a caller's PayExtraInfo to a CustomCalculateProtocol task and reports the String result to
 * OnGetActcalculateListener callers on the main thread. getRechargeAmount registers this manager
 * with the task, adds the caller to the shared listeners Vector, and starts the task with the app
 * info and the PayExtraInfo. onResult turns the outcome into message 104 with the String or 105
 * with a ZHErrorInfo for RechargeAmountHandler. The handler notifies the listeners and calls
 * release to clear them and stop the task. removeListener lets a caller withdraw before then.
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
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.callback.OnGetActcalculateListener;
import com.privilin.payPlugin.infos.PayExtraInfo;
import com.privilin.payPlugin.protocol.CustomCalculateProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 通过输入金额获取充返金额的管理类
 */
public final class RechargeAmountManager implements TaskListener {
    /** 通过输入金额返回充返金额的网络操作 */
    private CustomCalculateProtocol rechargeAmountTask;
    /** 获取充返金额事件的监听 */
    Vector listeners = new Vector();
    /** 处理获取充返金额的handler */
    private Handler handler;

    /**
     * 通过输入金额获取充返金额的管理类构造函数
     * @param context 上下文
     */
    public RechargeAmountManager(Context context) {
        this.rechargeAmountTask = new CustomCalculateProtocol(context);
        // The handler uses the main looper, so callbacks reach listeners on the main thread
        // whichever thread onResult runs on.
        this.handler = new RechargeAmountHandler(this, context.getMainLooper());
    }

    /**
     * 执行通过输入金额返回充返金额的网络操作
     * @param listener 监听对象，用于监听最终结果
     * @param info 充值接口的参数
     */
    public final void getRechargeAmount(final OnGetActcalculateListener listener, PayExtraInfo info) {
        Logger.debug("通过输入金额获取充返金额管理:开始获取");
        if (this.rechargeAmountTask != null) {
            Logger.debug("通过输入金额获取充返金额管理:添加网络操作事件监听");
            // The task reports to onResult; onStop undoes this registration, and the next call
            // repeats it.
            this.rechargeAmountTask.addListener(this);
        }
        // A listener already in the Vector is not added again, so it gets one callback per
        // outcome; the handler skips null entries.
        if (this.listeners != null
                &&!this.listeners.contains(listener)) {
            Logger.debug("通过输入金额获取充返金额管理:添加监听");
            this.listeners.add(listener);
        }
        // Status -2 posts a failure with loginFailedCode and initFailedMessage through the
        // handler, so it is delivered asynchronously on the main thread.
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = ResultCodes.loginFailedCode;
            errorInfo.desc = Messages.initFailedMessage;
            Message message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            this.handler.sendMessage(message);
        }
        if (this.rechargeAmountTask != null) {
            CustomCalculateProtocol rechargeAmountTask = this.rechargeAmountTask;
            PayExtraInfo costInfo = info;
            HashMap parameterMap = new HashMap();
            parameterMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            // The PayExtraInfo goes under "info" next to the SDK's app info under "appInfo"; no
            // logged-in user is checked.
            parameterMap.put("info",costInfo);
            rechargeAmountTask.start(parameterMap);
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
        if (task == this.rechargeAmountTask) {
            // On success the data String is passed on unchanged; any other status becomes a
            // failure with the task's code and message.
            if (this.rechargeAmountTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
                message = new Message();
                message.obj = (String) taskResult.data;
                message.what = 104;
                this.handler.sendMessage(message);
                return;
            }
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
        Logger.debug("通过输入金额获取充返金额管理:onStop");
        if (this.rechargeAmountTask != null) {
            Logger.debug("通过输入金额获取充返金额管理:移除网络操作事件监听");
            this.rechargeAmountTask.removeListener(this);
        }
    }

    /**
     * 释放listener
     * @param listener 执行事件里的响应对象
     */
    public final void removeListener(OnGetActcalculateListener listener) {
        Logger.debug("通过输入金额获取充返金额管理:移除监听");
        // A null argument is ignored, and removing an absent listener leaves the Vector unchanged.
        if (listener != null)
            this.listeners.remove(listener);
    }

    /**
     * 释放活动中的所有保存对象
     */
    final void release() {
        // Called by RechargeAmountHandler after each outcome; it clears all listeners and stops
        // the task.
        Logger.debug("通过输入金额获取充返金额管理:释放资源");
        if(this.listeners != null){
            this.listeners.removeAllElements();
        }
        if (this.rechargeAmountTask != null){
            this.rechargeAmountTask.stop();
        }
    }
}
