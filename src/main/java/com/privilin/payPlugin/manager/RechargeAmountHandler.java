/*
 * Delivers the String result of a CustomCalculateProtocol request to the listeners held by
 * RechargeAmountManager, on the looper it was built with, which the manager sets to the main
 * looper. Message 104 passes the String to onGetActcalculateSuccess, and message 105 passes a
 * ZHErrorInfo to onGetActcalculateFailed; any other code is ignored. Both branches end with the
 * manager's release.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetActcalculateListener;

import java.util.Iterator;
import java.util.Vector;

/**
 * 处理获取充返金额的handler
 */
final class RechargeAmountHandler extends Handler {
    /** 通过输入金额获取充返金额的管理类 */
    private RechargeAmountManager manager;

    /**
     * 处理获取充返金额的handler构造函数
     * @param rechargeActivityManager 通过输入金额获取充返金额的管理类
     * @param paramLooper Looper队列
     */
    RechargeAmountHandler(RechargeAmountManager rechargeActivityManager, Looper paramLooper) {
        super(paramLooper);
        this.manager = rechargeActivityManager;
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
            // The String is the task's result data, exactly as RechargeAmountManager.onResult
            // received it.
            String str = (String) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("通过输入金额获取充返金额管理:成功后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnGetActcalculateListener listener = (OnGetActcalculateListener) iterator.next();
                    if (listener != null)
                        listener.onGetActcalculateSuccess(str);
                }
            }
            // release clears every listener and stops the task, so each registered listener is
            // called once per outcome.
            this.manager.release();
            return;

        case 105:
            errorInfo = (ZHErrorInfo) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("通过输入金额获取充返金额管理:失败后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnGetActcalculateListener listener = (OnGetActcalculateListener) iterator.next();
                    if (listener != null)
                        listener.onGetActcalculateFailed(errorInfo);
                }
            }
            this.manager.release();
            return;
        }
    }
}
