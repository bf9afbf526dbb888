/*
 * Delivers the outcome of a back-money query to listeners on the looper passed in, which
 * BackMoneyManager sets to the main looper. Message code 104 carries a String and calls
 * onGetBackMoneySuccess on each registered listener, and 105 carries a ZHErrorInfo and calls
 * onGetBackMoneyFailed. Either way the manager's release() then clears the listeners and stops the
 * protocol. Other codes are ignored.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetBackMoneyListener;

/**
 * 送返金额管理UI处理线程
 */

final class BackMoneyHandler extends Handler {

    /**
     * 所属送返金额计算管理类
     */
	private BackMoneyManager manager;

    /**
     * 构造函数
     * 
     * @param mgr  {@link BackMoneyManager}
     * @param looper {@link android.os.Looper}
     */
	BackMoneyHandler(BackMoneyManager mgr, Looper looper) {
		super(looper);
		manager = mgr;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 请求成功
		case 104: {
			String data = (String) msg.obj;
			if (manager.listeners != null) {
				Logger.debug("送返金额计算管理:成功后监听事件执行");

				// Callbacks run inside this loop over the manager's Vector, so they must not add
				// or remove listeners on the manager synchronously, or the iterator will fail.
				for (Object item : manager.listeners) {
					OnGetBackMoneyListener l = (OnGetBackMoneyListener) item;
					if (manager.listeners != null) {
						l.onGetBackMoneySuccess(data);
					}
				}
			}
			// 完成后删除对事件的监听
			manager.release();
			break;
		}
		// 请求失败
		case 105: {
			ZHErrorInfo result = (ZHErrorInfo) msg.obj;
			if (manager.listeners != null) {
				Logger.debug("送返金额计算管理:失败后监听事件执行");

				for (Object item : manager.listeners) {
					OnGetBackMoneyListener l = (OnGetBackMoneyListener) item;
					if (manager.listeners != null) {
						l.onGetBackMoneyFailed(result);
					}
				}
			}
			// 完成后删除对事件的监听
			manager.release();
			break;
		}

		default:
			break;
		}
	}
}
