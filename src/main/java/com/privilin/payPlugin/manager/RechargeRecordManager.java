/*
 * Queries a user's recharge records and reports the outcome to registered listeners.
 * requestRechargeRecords registers this manager on RechargeLogQuery and adds the caller's listener
 * to the shared Vector, then starts the query with a map of the SDK app info and the ZHUserInfo.
 * onResult posts code 104 with the raw data, or 105 with a ZHErrorInfo, to a RechargeRecordHandler
 * on the main looper. That handler parses successes with parseRechargeRecords, notifies the
 * listeners, then calls release to empty the Vector and stop the query. onStop detaches the
 * manager from the query.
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
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;
import com.privilin.payPlugin.protocol.recharge.RechargeInfo;
import com.privilin.payPlugin.protocol.recharge.RechargeLogQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录查询管理
 */
public final class RechargeRecordManager implements TaskListener {

	/**
	 * 通知管理的监听器集合
	 */
	Vector listeners;
	/**
	 * 查询充值记录的通讯协议层
	 */
	private RechargeLogQuery protocol;

	/**
	 * 工作线程与UI处理线程交互,请求处理成功通知监听器事件
	 */
	private Handler handler;

	public RechargeRecordManager(Context context) {
		listeners = new Vector();
		protocol = new RechargeLogQuery(context);
		// The handler is bound to the main looper, so recharge callbacks run on the main thread.
		handler = new RechargeRecordHandler(this, context.getMainLooper());
	}

	/**
	 * 发起查询请求 requestRechargeRecords
	 * 
	 * @param l
	 *            {@link OnGetRechargeRecorderListener}
	 * @param userInfo
	 *            {@link ZHUserInfo}
	 */
	public final void requestRechargeRecords(OnGetRechargeRecorderListener l,
			ZHUserInfo userInfo) {
		Logger.debug("充值记录查询管理:开始查询订单");

		if (protocol != null) {
			Logger.debug("充值记录查询管理:添加网络操作事件监听");
			protocol.addListener(this);
		}

		// listeners is used without a null check, relying on the Vector the constructor creates.
		if ((l != null) && (!listeners.contains(l))) {
			Logger.debug("充值记录查询管理:添加监听");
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

		// The query starts even for a null l, so only listeners registered earlier would hear the
		// result.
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
			// Success is judged from the task's own status, not from result.code.
			if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				Message handlerMsg = new Message();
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
		Logger.debug("充值记录查询管理:onStop");

		if (protocol != null) {
			Logger.debug("充值记录查询管理:移除网络操作事件监听");
			protocol.removeListener(this);
		}
	}

	/**
	 * 移除监听事件
	 * 
	 * @param l
	 *            {@link OnGetRechargeRecorderListener}
	 */
	public final void removeListener(OnGetRechargeRecorderListener l) {
		Logger.debug("充值记录查询管理:移除监听");

		if (l != null) {
			listeners.remove(l);
		}
	}

	/**
	 * 回收资源 release
	 */
	final void release() {
		// The handler calls this after every handled outcome, so the next request must register
		// its listener again.
		Logger.debug("充值记录查询管理:释放资源");
		if (listeners != null) {
			listeners.removeAllElements();
		}

		if (protocol != null) {
			protocol.stop();
		}
	}

	/**
	 * 解析返回的数据 检测充值记录集 parseRechargeRecords
	 * 
	 * @param data 返回的JSON数据
	 * @return {@link com.privilin.payPlugin.protocol.recharge.RechargeInfo} 列表
	 */
	static ArrayList parseRechargeRecords(String data) {
		ArrayList rechargeRecords = new ArrayList();
		try {
			// Input that is not a JSON object or has no "list" array gives an empty list; the
			// exception is logged, not rethrown.
			JSONObject json = new JSONObject(data);
			JSONArray jsonArray = null;

			jsonArray = json.getJSONArray("list");

			// For "list":[] the loop never runs and an empty list is returned, which the handler
			// still reports as success.
			for (int i = 0; i < jsonArray.length(); i++) {
				RechargeInfo info = new RechargeInfo();
				// All seven keys read below must be present. A missing one throws, so the entries
				// before it are returned and the rest are dropped.
				JSONObject temp = jsonArray.getJSONObject(i);
				info.setChannel(temp.getString("rewards"));
				String billingIndex = temp.getString("goods");
				info.setOrderId(temp.getString("order_money"));
				String orderId = temp.getString("orderid");
				String payedType = temp.getString("payed_type");				
				info.setRemark(payedType);		
				info.setExtra(temp.getString("order_time"));
				info.setToken(temp.getString("status"));
				rechargeRecords.add(info);
			}
		} catch (JSONException e) {
			Logger.error("充值记录查询管理,JSON转换错误:" + e);
		}
		return rechargeRecords;
	}
}
