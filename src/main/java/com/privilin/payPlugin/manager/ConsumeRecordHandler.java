/*
 * Delivers consumption-record query outcomes to ConsumeRecordManager's listeners on the looper it
 * supplies. A 104 payload is turned into a string, parsed into an OrderInfo list by
 * parseConsumeRecords and passed to onGetConsumeRecorderSuccess. A 105 passes its ZHErrorInfo to
 * onGetConsumeRecorderFailed. After notifying, release() empties the listener Vector and stops the
 * query.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;

import java.util.ArrayList;

/**
 * 消费记录查询UI处理线程
 */
final class ConsumeRecordHandler extends Handler {

    /**
     * 所属消费记录查询管理类
     */
	private ConsumeRecordManager manager;

    /**
     * 构造函数
     *
     * @param mgr  {@link ConsumeRecordManager}
     * @param looper {@link android.os.Looper}
     */
	ConsumeRecordHandler(ConsumeRecordManager mgr, Looper looper) {
		super(looper);
		manager = mgr;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 请求成功
		case 104: {
			String data = msg.obj.toString();

			// The list is parsed once, on this thread, and the same instance goes to every
			// listener. Malformed JSON yields an empty or partial list and is still reported as
			// success.
			ArrayList arrayList = ConsumeRecordManager.parseConsumeRecords(data);
			if (manager.listeners != null) {
				Logger.debug("消费记录查询管理:成功后监听事件执行");

				for (Object item : manager.listeners) {
					OnGetConsumeRecorderListener l = (OnGetConsumeRecorderListener) item;
					if (l != null) {
						l.onGetConsumeRecorderSuccess(arrayList);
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
				Logger.debug("消费记录查询管理:失败后监听事件执行");

				for (Object item : manager.listeners) {
					OnGetConsumeRecorderListener l = (OnGetConsumeRecorderListener) item;
					if (l != null) {
						l.onGetConsumeRecorderFailed(result);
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
