/*
 * Runs a back-money query and hands the result to registered listeners. requestBackMoney registers
 * this manager on GetBackMoneyProtocol and adds the caller's listener to the shared Vector, then
 * starts the protocol with a map of the SDK app info and the PayExtraInfo. The protocol reports
 * through onResult, which posts code 104 (response string) or 105 (ZHErrorInfo) to a
 * BackMoneyHandler. The handler notifies the listeners and calls release. onStop detaches this
 * manager from the protocol, so each request registers it again.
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
import com.privilin.payPlugin.callback.OnGetBackMoneyListener;
import com.privilin.payPlugin.infos.PayExtraInfo;
import com.privilin.payPlugin.protocol.GetBackMoneyProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 送返金额管理
 */
public final class BackMoneyManager implements TaskListener {

	/**
	 * 通知管理的监听器集合
	 */
	Vector listeners;
	/**
	 * 获取送返金额请求的通讯协议层
	 */
	private GetBackMoneyProtocol protocol;

	/**
	 * 工作线程与UI处理线程交互,请求处理成功通知监听器事件
	 */
	private Handler handler;

	public BackMoneyManager(Context context) {
		listeners = new Vector();
		protocol = new GetBackMoneyProtocol(context);
		// Binding the handler to the main looper makes listener callbacks and release() run on the
		// main thread, whatever thread calls onResult.
		handler = new BackMoneyHandler(this, context.getMainLooper());
	}

	/**
	 * 发起查询请求 requestBackMoney
	 * 
	 * @param l
	 *            {@link OnGetBackMoneyListener}
	 * @param info
	 *            {@link com.privilin.payPlugin.infos.PayExtraInfo}
	 */
	public final void requestBackMoney(OnGetBackMoneyListener l,
			PayExtraInfo info) {
		Logger.debug("送返金额计算管理:开始获取");

		if (protocol != null) {
			Logger.debug("送返金额计算管理:添加网络操作事件监听");
			protocol.addListener(this);
		}

		// The contains check keeps one listener from being notified twice for the same outcome.
		if ((l != null) && (listeners != null) && (!listeners.contains(l))) {
			Logger.debug("送返金额计算管理:添加监听");
			listeners.add(l);
		}

		// SDK状态异常,通知监听器失败
		if (ZHLoginSDK.getInstance().getStatus() == -2) {
			ZHErrorInfo errInfo = new ZHErrorInfo();
			errInfo.code = ResultCodes.loginFailedCode;
			errInfo.desc = Messages.initFailedMessage;
			Message msg = new Message();
			msg.obj = errInfo;
			msg.what = 105;
			handler.sendMessage(msg);
		}

		// With a null l nothing is started, yet this manager stays registered on the protocol.
		if (l != null) {
			HashMap map = new HashMap();
			map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			map.put("info", info);
			protocol.start(map);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privilin.lib.Utils.TaskListener#onResult(com.privilin.lib.Utils.AsyncTask,
	 *      com.privilin.lib.Utils.TaskResult)
	 */
	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		if (task == protocol) {
			if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				Message handlerMsg = new Message();
				// On success result.data must be a String; any other type throws
				// ClassCastException here, on the thread that called onResult.
				handlerMsg.obj = (String) result.data;
				handlerMsg.what = 104;
				handler.sendMessage(handlerMsg);
			} else {
				ZHErrorInfo info = new ZHErrorInfo();
				info.code = result.code;
				info.desc = result.message;
				Message handlerMsg = new Message();
				handlerMsg.obj = info;
				handlerMsg.what = 105;
				handler.sendMessage(handlerMsg);
			}
		}
	}

	/**
	 * 网络操作回调接口--onstart
	 */
	@Override
	public final void onStart() {
	}

	/**
	 * 网络操作回调接口--onstop
	 */
	@Override
	public final void onStop() {
		Logger.debug("送返金额计算管理:onStop");

		if (protocol != null) {
			Logger.debug("送返金额计算管理:移除网络操作事件监听");
			protocol.removeListener(this);
		}
	}

	/**
	 * 移除监听事件
	 * 
	 * @param l
	 *            {@link OnGetBackMoneyListener}
	 */
	public final void removeListener(OnGetBackMoneyListener l) {
		Logger.debug("送返金额计算管理:移除监听");

		if (l != null) {
			// Only the caller's listener is dropped; a running request continues, and release
			// still runs when its outcome arrives.
			listeners.remove(l);
		}
	}

	/**
	 * 回收资源 release
	 */
	final void release() {
		Logger.debug("送返金额计算管理:释放资源");
		if (listeners != null) {
			listeners.removeAllElements();
		}

		if (protocol != null) {
			protocol.stop();
		}		
	}
}
