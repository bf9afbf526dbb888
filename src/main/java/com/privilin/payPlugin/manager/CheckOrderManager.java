/*
 * Runs one order query and reports the result on the main thread. checkOrder subscribes this
 * manager to the ConsumeOrderQueryProtocol and records the caller's listener. It then either posts
 * an immediate failure or starts the request. onResult turns the task outcome into message 104 or
 * 105 for CheckOrderHandler, which calls the listeners and then release. Listeners added by
 * several calls before a result arrives all share that one result.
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
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.protocol.ConsumeOrderQueryProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 查询订单的管理类
 */
public final class CheckOrderManager implements TaskListener {
    /** 查询订单的网络操作 */
    private ConsumeOrderQueryProtocol checkOrderTask;
    /** 查询订单事件的监听 */
    Vector listeners = new Vector();
    /** 处理查询订单的handler */
    private Handler handler;

    /**
     * 查询订单的管理类构造函数
     * @param context 上下文
     */
    public CheckOrderManager(Context context) {
        this.checkOrderTask = new ConsumeOrderQueryProtocol(context);
        // The handler is bound to the main looper, so listener callbacks never run on the task's
        // thread.
        this.handler = new CheckOrderHandler(this, context.getMainLooper());
    }

    /**
     * 执行查询订单的网络操作
     * @param orderId 订单号
     * @param listener 监听对象，用于监听最终结果
     */
    public final void checkOrder(String orderId, OnCheckOrderListener listener) {
        Message message;
        Logger.debug("查询订单管理:开始查询");
        if (this.checkOrderTask != null) {
            Logger.debug("查询订单管理:添加网络操作事件监听");
            // The manager subscribes to the task on every call, including the status -2 path where
            // the task is never started.
            this.checkOrderTask.addListener(this);
        }
        // contains compares with equals, so passing the same listener twice keeps one entry, and
        // that listener is called once.
        if (listener != null && !this.listeners.contains(listener)) {
            Logger.debug("查询订单管理:添加监听");
            this.listeners.add(listener);
        }
        // Status -2 fails at once with loginFailedCode and initFailedMessage. The failure still
        // goes through the handler, so the callback arrives asynchronously on the main thread.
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
        if (this.checkOrderTask != null) {
            HashMap parameterMap = new HashMap();
            parameterMap.put("orderid", orderId);
            // getAppInfo() is dereferenced here and must be non-null.
            parameterMap.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
            this.checkOrderTask.start(parameterMap);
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
        // Results from any other task are ignored.
        if (task == this.checkOrderTask) {
            if (this.checkOrderTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
                message = new Message();
                // orderid, money, status 及可选的 viplevel, upneedmoney, levelneedmoney
                message.obj = (HashMap) taskResult.data;
                message.what = 104;
                this.handler.sendMessage(message);
                return;
            }
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            // On failure, the task's own code and message are passed on unchanged.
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
        // Unsubscribing here means a later checkOrder call must subscribe again, which it always
        // does at its start.
        Logger.debug("查询订单管理:onStop");
        if (this.checkOrderTask != null) {
            this.checkOrderTask.removeListener(this);
        }
    }

    /**
     * 释放活动中的所有保存对象
     */
    final void release() {
        Logger.debug("查询订单管理:释放资源");
        // removeAllElements empties the shared list instead of replacing it, so the handler keeps
        // reading the same Vector.
        if (this.listeners != null)
            this.listeners.removeAllElements();
        if (this.checkOrderTask != null)
            this.checkOrderTask.stop();
    }
}
