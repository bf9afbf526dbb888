/*
 * Receives the result of a GetActivityProtocol task and forwards it to RechargeActivityHandler as
 * a message: 104 with the result HashMap on success, 105 with a ZHErrorInfo otherwise. The handler
 * runs on the main looper, notifies the package-private listeners Vector and then calls release.
 * onStop removes this manager from the task's listeners.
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
import com.privilin.payPlugin.protocol.GetActivityProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 充返活动管理类
 */
public final class RechargeActivityManager implements TaskListener {
    /** 获取充返的网络操作 */
    private GetActivityProtocol activityTask;
    /** 充返活动事件的监听 */
    Vector listeners = new Vector();
    /** 处理充返活动的handler */
    private Handler handler;

    /**
     * 充返活动管理类构造函数
     * @param context 上下文
     */
    public RechargeActivityManager(Context context) {
        this.activityTask = new GetActivityProtocol(context);
        // Binding the handler to the main looper makes listener callbacks run on the main thread,
        // whichever thread calls onResult.
        this.handler = new RechargeActivityHandler(this, context.getMainLooper());
    }

    /**
     * 网络操作返回触发事件执行后
     * @param task 网络操作对象
     * @param taskResult 网络操作的结果
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult taskResult) {
        Message message;
        // Results from any other task are ignored.
        if (task == activityTask) {
            if (this.activityTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
                message = new Message();
                // The success data is taken to be the map from which the handler reads title,
                // ltitle, price and banner; it is passed on unchanged.
                message.obj = (HashMap) taskResult.data;
                message.what = 104;
                this.handler.sendMessage(message);
                return;
            }

            // Any status other than OptSuccess becomes a failure carrying the task's code and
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
        Logger.debug("充返活动管理（Acme专用）:onStop");
        if (this.activityTask != null) {
            Logger.debug("充返活动管理（Acme专用）:移除网络操作事件监听");
            this.activityTask.removeListener(this);
        }
    }

    /**
     * 释放活动中的所有保存对象
     */
    final void release() {
        Logger.debug("充返活动管理（Acme专用）:释放资源");
        if(this.listeners != null){
            this.listeners.removeAllElements();
        }
        if (this.activityTask != null){
            this.activityTask.stop();
        }
    }
}
