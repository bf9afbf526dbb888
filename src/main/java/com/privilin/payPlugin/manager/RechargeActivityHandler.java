/*
 * Delivers the recharge-activity query result to the listeners held by RechargeActivityManager, on
 * the looper it was built with, which the manager sets to the main looper. Message 104 carries a
 * HashMap whose "title", "ltitle", "price" and "banner" entries are passed as Strings to
 * onGetSuccess. Message 105 carries a ZHErrorInfo for onGetFailed, and other codes are ignored.
 * Either branch ends with the manager's release.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetActivityListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 处理充返活动的handler
 */
final class RechargeActivityHandler extends Handler {
    /** 充返活动的管理类 */
    private RechargeActivityManager manager;

    /**
     * 处理充返活动的handler构造函数
     * @param rechargeActivityManager 获取充返活动的管理类
     * @param paramLooper Looper队列
     */
    RechargeActivityHandler(RechargeActivityManager rechargeActivityManager, Looper paramLooper) {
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
            // The map is the task's result data, passed on unchanged by
            // RechargeActivityManager.onResult; a missing key gives null for that argument.
            HashMap infoMap = (HashMap) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("充返活动管理（Acme专用）:成功后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnGetActivityListener listener = (OnGetActivityListener) iterator.next();
                    if (listener != null)
                        listener.onGetSuccess(
                                (String) infoMap.get("title"),
                                (String) infoMap.get("ltitle"),
                                (String) infoMap.get("price"),
                                (String) infoMap.get("banner"));
                }
            }
            // release clears every listener and stops the task, so each registered listener hears
            // one outcome.
            this.manager.release();
            return;

        case 105:
            errorInfo = (ZHErrorInfo) message.obj;
            if (this.manager.listeners != null) {
                Logger.debug("充返活动管理（Acme专用）:失败后监听事件执行");
                Vector vector = this.manager.listeners;
                for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
                    OnGetActivityListener listener = (OnGetActivityListener) iterator.next();
                    if (listener != null)
                        listener.onGetFailed(errorInfo);
                }
            }
            this.manager.release();
            return;
        }
    }
}
