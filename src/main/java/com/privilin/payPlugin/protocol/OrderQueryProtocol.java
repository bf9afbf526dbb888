/*
 * Queries one order by id and refreshes the cached VIP figures from the reply. queryOrder stores
 * the order id, app id and current user in a map and hands it to start. getPostParams later reads
 * those same keys back through getData, so the two must stay in step. The session token is sent
 * twice: inside the encrypted block as "tk", and in the separately encrypted outer list as
 * "token". The outer list also carries the same cloud flag logic as ConsumeProtocol.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class OrderQueryProtocol extends BaseProtocol {

	public OrderQueryProtocol(Context context) {
		super(ProtocolConstants.API_URL, context);
	}

	public final void queryOrder(String orderId) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderid", orderId);
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		// The keys "orderid", "appId" and "userInfo" are exactly the ones getPostParams reads
		// back.
		map.put("userInfo", ZHLoginSDK.getInstance().getCurrentUserInfo());

		start(map);
	}

	@Override
	protected final java.util.List getPostParams() {

		HashMap<String, Object> map = (HashMap) getData();
		String orderid = (String) map.get("orderid");
		String appId = (String) map.get("appId");
		String magicId = null;
		// magicId is fetched only while the pay SDK is ready; otherwise it stays null and no
		// "yun_source" pair can be added.
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			LoginMessenger messager = LoginMessenger.getInstance();
			magicId = messager.getMid();
		}
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		ZHUserInfo userInfo = (ZHUserInfo) map.get("userInfo");
		List dataList = new ArrayList();
		PayUtils.addPairIfValid(dataList, "mn", orderid);
		PayUtils.addPairIfValid(dataList, "zp", appId);
		PayUtils.addEncodedPair(dataList, "yx", userInfo.userName);

		// The token read here is reused for the outer "token" pair below, and that outer pair is
		// skipped when the token is null.
		PayUtils.addPairIfValid(dataList, "tk", token);
		PayUtils.addPairIfValid(dataList, "sde",
				PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(dataList, "ssd",
				PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(dataList, "wa", "1.1.9.6");

		EncryptedParams params = ZHEngyptor.buildParams(dataList, "qm");
		List nameValues = params.toNameValueList();

		List list = new ArrayList();
		if (token != null) {
			PayUtils.addPairIfValid(list, "token", token);
		}
		// cloud flag and its source, if any
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			PayUtils.addPairIfValid(list, "yun", "1");
			if (magicId != null) {
				PayUtils.addPairIfValid(list, "yun_source", magicId);
			}
		} else {
			// Without a ready pay SDK the flag is "0"; only the login-package branch may still add
			// "yun_source".
			if (PayUtils.isLoginPackage(context)) {
				PayUtils.addPairIfValid(list, "yun", "0");
				if (magicId != null) {
					PayUtils.addPairIfValid(list, "yun_source", magicId);
				}
			} else
				PayUtils.addPairIfValid(list, "yun", "0");
		}
		PayUtils.addEncodedPair(list, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(list, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getSource());
		nameValues.addAll(ZHEngyptor.encryptParams(list));
		nameValues.add(new BasicNameValuePair("a",
				"gtdorder"));
		return nameValues;
	}

	@Override
	protected final String getTag() {
		return "消费直充订单查询";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String msg) throws JSONException {

		TaskResult result = new TaskResult();
		ApiResponse r = new ApiResponse(msg);
		if (r.resultCode == 1000) {
			result.success = true;
			if (r.result != null) {
				HashMap<String, String> data = new HashMap<String, String>();
				// orderid, money and status are required: a missing one makes getString throw
				// JSONException out of parseResponse. A success reply with a null result gives no
				// data but still counts as success.
				data.put("orderid", r.result.getString("orderid"));
				data.put("money", r.result.getString("money"));
				data.put("status", r.result.getString("status"));
				// viplevel, upneedmoney and levelneedmoney update the shared ZHUserInfo instance
				// only when present, so absent fields keep their earlier values.
				if (r.result.has("viplevel"))
					ZHUserInfo.getInstance().setViplevel(
							r.result.getString("viplevel"));
				if (r.result.has("upneedmoney"))
					ZHUserInfo.getInstance().setUpneedmoney(
							r.result.getString("upneedmoney"));
				if (r.result.has("levelneedmoney"))
					ZHUserInfo.getInstance().setLevelneedmoney(
							r.result.getString("levelneedmoney"));
				result.data = data;
			}
			// The server's error text is passed on as the message even on success.
			result.message = r.error;
		} else if (r.resultCode != 1002
				&& r.resultCode != 1003) {
			result.success = false;
			result.code = r.resultCode;
			result.message = r.error;
		} else if (r.resultCode == 1002) {
			result.success = false;
			result.code = r.resultCode;
			result.message = Messages.serverExceptionMessage;
		} else if (r.resultCode == 1003) {
			result.success = false;
			result.code = r.resultCode;
			result.message = Messages.sessionTimeoutMessage;
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		}

		return result;
	}
}
