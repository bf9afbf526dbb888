/*
 * Queries a user's consumption records and reports the outcome to registered listeners.
 * requestConsumeRecords registers this manager on ConsumeLogQuery and adds the caller's listener
 * to the shared Vector, then starts the query with the SDK app info and the ZHUserInfo. onResult
 * forwards code 104 (raw data) or 105 (ZHErrorInfo) to a ConsumeRecordHandler on the main looper.
 * That handler parses successes with parseConsumeRecords, notifies the listeners and calls
 * release. onStop detaches the manager from the query.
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
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.protocol.consume.ConsumeLogQuery;
import com.privilin.payPlugin.protocol.consume.OrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录查询管理
 */
public final class ConsumeRecordManager implements TaskListener {

	/**
	 * 通知管理的监听器集合
	 */
	Vector listeners;
	/**
	 * 查询消费记录的通讯协议层
	 */
	private ConsumeLogQuery protocol;

	/**
	 * 工作线程与UI处理线程交互,请求处理成功通知监听器事件
	 */
	private Handler handler;

	public ConsumeRecordManager(Context context) {
		listeners = new Vector();
		protocol = new ConsumeLogQuery(context);
		// Messages to this handler are the only path to the listeners; onResult never calls them
		// directly.
		handler = new ConsumeRecordHandler(this, context.getMainLooper());
	}

	/**
	 * 发起查询请求 requestConsumeRecords
	 * 
	 * @param l
	 *            {@link OnGetConsumeRecorderListener}
	 * @param userInfo
	 *            {@link ZHUserInfo}
	 */
	public final void requestConsumeRecords(OnGetConsumeRecorderListener l,
			ZHUserInfo userInfo) {
		Logger.debug("消费记录查询管理:开始查询记录");

		if (protocol != null) {
			Logger.debug("消费记录查询管理:添加网络操作事件监听");
			protocol.addListener(this);
		}

		// Duplicate registrations are skipped, so each listener gets one callback per handled
		// message.
		if ((l != null) && (!listeners.contains(l))) {
			Logger.debug("消费记录查询管理:添加监听");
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


		// The query starts even when l is null; its result then reaches only listeners registered
		// earlier.
		if (protocol != null) {
			HashMap map = new HashMap();
			map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			map.put("userInfo", userInfo);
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
				// data is passed on as is; the handler calls toString on it before parsing.
				handlerMsg.obj = result.data;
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
		Logger.debug("消费记录查询管理:onStop");

		if (protocol != null) {
			Logger.debug("消费记录查询管理:移除网络操作事件监听");
			protocol.removeListener(this);
		}
	}

	/**
	 * 移除监听事件
	 * 
	 * @param l
	 *            {@link OnGetConsumeRecorderListener}
	 */
	public final void removeListener(OnGetConsumeRecorderListener l) {
		Logger.debug("消费记录查询管理:移除监听");

		if (l != null) {
			listeners.remove(l);
		}
	}

	/**
	 * 回收资源 release
	 */
	final void release() {
		Logger.debug("消费记录查询管理:释放资源");
		if (listeners != null) {
			listeners.removeAllElements();
		}

		if (protocol != null) {
			protocol.stop();
		}
	}

	/**
	 * 解析返回的数据 检测消费记录集 parseConsumeRecords
	 * 
	 * @param data 返回的JSON数据
	 * @return {@link com.privilin.payPlugin.protocol.consume.OrderInfo} 列表
	 */
	static ArrayList parseConsumeRecords(String data) {
		ArrayList consumeRecords = new ArrayList();
		// Input that is not a JSON object or has no "list" array gives an empty list, because the
		// JSONException is caught and logged rather than rethrown.
		try {
			JSONObject json = new JSONObject(data);
			JSONArray jsonArray = null;

			jsonArray = json.getJSONArray("list");

			// Every key read in this loop must exist, since getString throws on a missing one. For
			// example, with two entries where the second lacks "body", the first OrderInfo is
			// kept, the second is never added and the loop stops, returning a one-element list.
			for (int i = 0; i < jsonArray.length(); i++) {
				OrderInfo info = new OrderInfo();
				JSONObject temp = jsonArray.getJSONObject(i);
				info.setOrderId(temp.getString("order_money"));
				String orderId = temp.getString("orderid");
				String payedType = temp.getString("payed_type");
				info.setExtra(temp.getString("order_time"));
				info.setToken(temp.getString("status"));
				info.setSubject(temp.getString("subject"));
				info.setBody(temp.getString("body"));
				consumeRecords.add(info);
			}
		} catch (JSONException e) {
			Logger.error("消费记录查询管理,转换JSON错误:" + e);
		}
		return consumeRecords;
	}
}
