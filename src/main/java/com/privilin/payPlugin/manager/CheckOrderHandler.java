/*
 * Delivers a finished order query from CheckOrderManager to its listeners on the looper's thread.
 * For both 104 and 105 it walks the manager's shared listeners Vector, skips null entries and
 * calls the matching callback. It then releases the manager.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnCheckOrderListener;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 处理查询订单的handler
 */
final class CheckOrderHandler extends Handler {
    /** 查询订单的管理类 */
    private CheckOrderManager manager;

    CheckOrderHandler(CheckOrderManager checkOrderManager, Looper paramLooper) {
        super(paramLooper);
        this.manager = checkOrderManager;
    }

    /**
     * 收到异步消息后，分别处理监听事件
     * @param message 消息队列中传入的消息
     */
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 104:
            // obj must be the HashMap posted by onResult, and every listener receives the same map
            // instance.
            HashMap orderInfo = (HashMap) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("查询订单管理:成功后监听事件执行");
                for (Iterator iterator = this.manager.listeners.iterator(); iterator.hasNext();) {
                    OnCheckOrderListener listener = (OnCheckOrderListener) iterator.next();
                    if (listener != null)
                        listener.onCheckOrderSuccess(orderInfo);
                }
            }
            // release clears the listeners and stops the task. Each listener registered before
            // this result hears it exactly once, and later queries start with an empty list.
            this.manager.release();
            return;

        case 105:
            // obj is the ZHErrorInfo built either in checkOrder for status -2 or in onResult for a
            // failed task.
            ZHErrorInfo errorInfo = (ZHErrorInfo) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("查询订单管理:失败后监听事件执行");
                for (Iterator iterator = this.manager.listeners.iterator(); iterator.hasNext();) {
                    OnCheckOrderListener listener = (OnCheckOrderListener) iterator.next();
                    if (listener != null)
                        listener.onCheckOrderFailed(errorInfo);
                }
            }
            this.manager.release();
            return;
        }
    }
}
