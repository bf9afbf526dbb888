/*
 * Fetches a paged props list through GetPropsListProtocol and reports it to OnGetPropsListener
 * callbacks. fetchProps registers this manager on the request and the caller's listener in
 * listeners, then starts the request with the app info, page number and limit. onResult turns the
 * outcome into a 104 or 105 message for PropsHandler, which notifies the listeners and calls
 * release to clear them and stop the request. onStop detaches this manager from the request.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.protocols.GetPropsListProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class PropsListManager implements TaskListener {

    private Handler handler;
    private GetPropsListProtocol propsRequest;

    public PropsListManager(Context context) {
        propsRequest = new GetPropsListProtocol(context);
        // Because the handler uses the main looper, listener callbacks run on the main thread
        // whichever thread reports the task result.
        handler = new PropsHandler(this, context.getMainLooper());
    }

    /**
     * A Vector, whose methods are synchronized; package-private because PropsHandler iterates it.
     */
    Vector listeners = new Vector();

    public final void fetchProps(OnGetPropsListener onGetPropsListener, int pageNum, int limit) {
        Logger.debug("获取道具列表管理:开始获取");
        if (propsRequest != null) {
            Logger.debug("获取道具列表管理:添加网络操作事件监听");
            // Registered on every call; onStop removes it again.
            propsRequest.addListener(this);
        }
        // A listener is added only once even if fetchProps is called again before the result
        // arrives, so it is notified once.
        if (listeners != null
                && !listeners.contains(onGetPropsListener)) {
            Logger.debug("获取道具列表管理:添加监听");
            listeners.add(onGetPropsListener);
        }
        // Status -2 posts an init-failure message with the login-failed code, and listeners
        // receive it like any request failure.
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo e = new ZHErrorInfo();
            e.code = ResultCodes.loginFailedCode;
            e.desc = Messages.initFailedMessage;
            Message message = new Message();
            message.obj = e;
            message.what = 105;
            handler.sendMessage(message);
        }
        // The request starts only when a listener is given; with null nothing is fetched.
        if (onGetPropsListener != null) {
            HashMap map = new HashMap();
            map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            // Page number and limit are sent as strings: pageNum 2 and limit 20 become "2" and
            // "20".
            map.put("pagenum", String.valueOf(pageNum));
            map.put("limit", String.valueOf(limit));
            propsRequest.start(map);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        Logger.debug("获取道具列表管理:onStop");
        // 网络操作返回结束的提示
        if (propsRequest != null) {
            Logger.debug("获取道具列表管理:移除网络操作事件监听");
            propsRequest.removeListener(this);
        }
    }

    @Override
    public void onResult(AsyncTask task, TaskResult taskResult) {
        // 网络操作的消息分发
        if (task == propsRequest) {
            if (propsRequest.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message message = new Message();
                // The success data is treated as a List, and PropsHandler casts it back.
                message.obj = (List) taskResult.data;
                message.what = 104;
                handler.sendMessage(message);
            } else {
                ZHErrorInfo e = new ZHErrorInfo();
                e.code = taskResult.code;
                e.desc = taskResult.message;
                Message message = new Message();
                message.obj = e;
                message.what = 105;
                handler.sendMessage(message);
            }

        }
    }

    /**
     * PropsHandler calls this after each delivery. It empties listeners and stops the request, so
     * the next fetchProps starts fresh.
     */
    final void release() {
        Logger.debug("获取道具列表管理:释放资源");
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (propsRequest != null) {
            propsRequest.stop();
        }
    }
}
