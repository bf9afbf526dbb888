/*
 * Delivers props-list results, on the looper given at construction, to the listeners registered in
 * PropsListManager. Message 104 carries the fetched list and message 105 a ZHErrorInfo. After
 * either, every listener has been called once, and the owner's release clears them and stops the
 * request, so each fetch reports only once.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;

import java.util.List;
import java.util.Vector;

final class PropsHandler extends Handler {
    private PropsListManager owner;

    PropsHandler(PropsListManager propsListManager, Looper looper) {
        super(looper);
        owner = propsListManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Success: msg.obj is the List taken from the task result.
        case 104:
            List content = (List) msg.obj;
            if (owner.listeners != null) {
                Logger.debug("获取道具列表管理:成功后监听事件执行");
                for (OnGetPropsListener l : (Vector<OnGetPropsListener>) owner.listeners) {
                    if (owner.listeners != null)
                        l.onGetPropsSuccess(content);
                }
            }
            // Listeners are cleared after being notified, so a listener has to fetch again to get
            // another result.
            owner.release();
            return;
        // Failure: msg.obj is a ZHErrorInfo, from either the failed task or the init check in
        // fetchProps.
        case 105:
            ZHErrorInfo e = (ZHErrorInfo) msg.obj;
            if (owner.listeners != null) {
                Logger.debug("获取道具列表管理:失败后监听事件执行");
                for (OnGetPropsListener l : (Vector<OnGetPropsListener>) owner.listeners) {
                    if (owner.listeners != null)
                        l.onGetPropsFailed(e);
                }
            }
            owner.release();
        // Any other what value is ignored.
        default:
            return;
        }
    }
}
