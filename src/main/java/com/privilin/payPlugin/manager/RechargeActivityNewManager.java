/*
 * Fetches preferential recharge activity information and reports it to OnGetActivityListenerNew
 * callers on the main thread. getActivity registers this manager with a PreferentialActivityQuery
 * task, adds the caller to the listeners Vector, and starts the task with the app info from
 * ZHLoginSDK. onResult hands RechargeActivityNewHandler message 104 with an ActivityInfo or 105
 * with a ZHErrorInfo. The handler notifies the listeners and calls release, which clears them and
 * stops the task.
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
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.protocol.getactivity.PreferentialActivityQuery;

import java.util.HashMap;
import java.util.Vector;

/**
 * 获取充返活动管理类
 */
public final class RechargeActivityNewManager implements TaskListener {
    /** 获取充返的网络操作 */
    private PreferentialActivityQuery activityTask;
    /** 获取充返活动事件的监听 */
    Vector listeners = new Vector();
    /** 处理获取充返活动的handler */
    private Handler handler;

    /**
     * 获取充返活动管理类构造函数
     * @param context 上下文
     */
    public RechargeActivityNewManager(Context context) {
        this.activityTask = new PreferentialActivityQuery(context);
        // The handler uses the main looper, so listeners run on the main thread whichever thread
        // onResult is called on.
        this.handler = new RechargeActivityNewHandler(this, context.getMainLooper());
    }

    /**
     * 执行获取充返活动的网络操作
     * @param listener 监听对象，用于监听最终结果
     */
    public final void getActivity(final OnGetActivityListenerNew listener) {
        Logger.debug("获取充返活动管理:开始获取");
        if (this.activityTask != null) {
            Logger.debug("获取充返活动管理:添加网络操作事件监听");
            this.activityTask.addListener(this);
        }
        // Null listeners and listeners already registered are not added, so repeat calls before
        // the result arrives give one callback per listener.
        if (listener != null &&!this.listeners.contains(listener)) {
            Logger.debug("获取充返活动管理:添加监听");
            this.listeners.add(listener);
        }
        // When ZHLoginSDK reports status -2, a failure with loginFailedCode and initFailedMessage
        // is posted to the handler for asynchronous delivery.
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = ResultCodes.loginFailedCode;
            errorInfo.desc = Messages.initFailedMessage;
            Message message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            this.handler.sendMessage(message);
        }
        if (this.activityTask != null) {
            PreferentialActivityQuery activityTask = this.activityTask;
            HashMap parameterMap = new HashMap();
            // Only the app info is sent, and no logged-in user is required here.
            parameterMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            activityTask.start(parameterMap);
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
        if (task == this.activityTask) {
            // Any status other than OptSuccess falls through to a failure with the task's code and
            // message.
            if (this.activityTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
                message = new Message();
                message.obj = (ActivityInfo) taskResult.data;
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
        Logger.debug("获取充返活动管理:onStop");
        if (this.activityTask != null) {
            Logger.debug("获取充返活动管理:移除网络操作事件监听");
            // getActivity registers this manager again on its next call.
            this.activityTask.removeListener(this);
        }
    }

    /**
     * 释放监听
     * @param listener 执行事件里的响应对象
     */
    public final void removeListener(OnGetActivityListenerNew listener) {
        // Lets a caller withdraw before the result arrives; a null argument is ignored, and
        // removing an absent listener leaves the Vector unchanged.
        Logger.debug("获取充返活动管理:移除监听");
        if (listener != null)
            this.listeners.remove(listener);
    }

    /**
     * 释放活动中的所有保存对象
     */
    final void release() {
        // Called by the handler after each outcome; it clears all listeners and stops the task.
        Logger.debug("获取充返活动管理:释放资源");
        if(this.listeners != null){
            this.listeners.removeAllElements();
        }
        if (this.activityTask != null){
            this.activityTask.stop();
        }
    }
}
