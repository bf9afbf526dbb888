/*
 * Delivers the result of a preferential activity query to the listeners held by
 * RechargeActivityNewManager, on the looper it was built with, which the manager sets to the main
 * looper. Message 104 passes its ActivityInfo to each non-null listener's onGetSuccess, and
 * message 105 passes its ZHErrorInfo to onGetFailed; other codes are ignored. Both branches finish
 * by calling the manager's release.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 * 处理获取充返活动的handler
 */
final class RechargeActivityNewHandler extends Handler {
    /** 获取充返活动的管理类 */
    private RechargeActivityNewManager manager;

    /**
     * 处理获取充返活动的handler构造函数
     * @param rechargeActivityNewManager 获取充返活动的管理类
     * @param paramLooper Looper队列
     */
    RechargeActivityNewHandler(RechargeActivityNewManager rechargeActivityNewManager, Looper paramLooper) {
        super(paramLooper);
        this.manager = rechargeActivityNewManager;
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
            // The ActivityInfo comes straight from the task's result data, so every listener
            // receives the same instance.
            ActivityInfo info = (ActivityInfo) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("获取充返活动管理:成功后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnGetActivityListenerNew listener = (OnGetActivityListenerNew) iterator.next();
                    if (listener != null)
                        listener.onGetSuccess(info);
                }
            }
            // release empties the listeners and stops the task, so a listener hears one outcome
            // per getActivity call and must go through getActivity again for the next one.
            this.manager.release();
            return;

        case 105:
            errorInfo = (ZHErrorInfo) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("获取充返活动管理:失败后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnGetActivityListenerNew listener = (OnGetActivityListenerNew) iterator.next();
                    if (listener != null)
                        listener.onGetFailed(errorInfo);
                }
            }
            this.manager.release();
            return;
        }
    }
}
