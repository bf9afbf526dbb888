/*
 * Builds the request for the "alipay_sign_order" action and turns the server reply into a
 * TaskResult. getPostParams reads the order fields from the HashMap returned by getData and packs
 * them into one block through ZHEngyptor.buildParams. It then appends a second, separately
 * encrypted list of environment pairs, and last the plain action pair. parseResponse maps the
 * server code onto success, code and message. On a session timeout it posts a ReloginTask to the
 * main thread, and that task shares the dialog field with ReloginClickListener.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ConsumeProtocol extends BaseProtocol {

	public ConsumeProtocol(Context context) {
		super(ProtocolConstants.API_URL, context);
	}

	@Override
	protected final java.util.List getPostParams() {

		// Each value is cast straight from the map, so every key must hold a String, except
		// "devInfo", which holds a DeviceInfo; a missing key gives null, and that null is passed
		// on to the PayUtils helpers.
		HashMap<String, Object> map = (HashMap) getData();
		String userName = (String) map.get("userName");
		String consumeCoins = (String) map.get("consumeCoins");
		String goodName = (String) map.get("goodName");
		String goodDes = (String) map.get("goodDes");
		String other = (String) map.get("other");
		String appId = (String) map.get("appId");
		String orderId = (String) map.get("user_orderid");
		DeviceInfo info = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");
		String userParam = (String) map.get("userParam");
		String token = (String) map.get("token");

		List dataList = new ArrayList();

		PayUtils.addEncodedPair(dataList, "yx", userName);
		PayUtils.addPairIfValid(dataList, "zc", token);
		PayUtils.addPairIfValid(dataList, "cc", orderId);
		PayUtils.addPairIfValid(dataList, "mm", consumeCoins);
		PayUtils.addPairIfValid(dataList, "sw", goodName);
		PayUtils.addPairIfValid(dataList, "an", goodDes);
		PayUtils.addPairIfValid(dataList, "md", other);
		PayUtils.addPairIfValid(dataList, "wb", appId);
		// The one DeviceInfo feeds both the "div" and "fc" pairs, through two different PayUtils
		// builders.
		PayUtils.addPairIfValid(dataList, "div",
				PayUtils.buildDeviceParams(info));
		PayUtils.addPairIfValid(dataList, "fc",
				PayUtils.buildAccountParams(info));
		PayUtils.addEncodedPair(dataList, "up", userParam);
		PayUtils.addEncodedPair(dataList, "cl", channelID);
		PayUtils.addPairIfValid(dataList, "wca", "1.1.9.6");

		EncryptedParams params = ZHEngyptor.buildParams(dataList, "rj");

		List list = new ArrayList();

		// magicId stays null unless the pay SDK reports ready, so "yun_source" is sent only when
		// an id was fetched here.
		String magicId = null;
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			LoginMessenger messager = LoginMessenger.getInstance();
			magicId = messager.getMid();
		}
		// cloud flag and its source, if any
		if (ZHLoginSDK.getInstance().isPaySdkReady()) {
			PayUtils.addPairIfValid(list, "yun", "1");
			if (magicId != null) {
				PayUtils.addPairIfValid(list, "yun_source", magicId);
			}
		} else {
			// When the pay SDK is not ready, "yun" is "0" in both branches; the login-package
			// branch differs only in that it may also add "yun_source".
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
		// Final order of the list: the pairs of the encrypted order block first, then the
		// encrypted environment pairs, then the plain "a" pair.
		List ret = params.toNameValueList();
		ret.addAll(ZHEngyptor.encryptParams(list));

		ret.add(new BasicNameValuePair("a",
				"alipay_sign_order"));
		return ret;
	}

	@Override
	protected final String getTag() {
		return "消费";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String msg) throws JSONException {

		TaskResult result = new TaskResult();
		ApiResponse r = new ApiResponse(msg);
		if (r.resultCode == 1000) {
			result.success = true;
		} else if (r.resultCode == 1001) {
			result.success = false;
			// A 1001 reply whose result object has "result" equal to "5" is reported with code 5
			// instead of 1001; otherwise the server code is kept, and in both cases the server's
			// error text becomes the message.
			if (r.result != null && "5".equals(r.result.optString("result"))) {
				result.code = 5;
			} else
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

			// The relogin dialog has to be built and shown on the UI thread, so the work is posted
			// to a Handler on the context's main looper instead of running on the thread that
			// parses the reply.
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new ReloginTask(this));

		} else if (r.resultCode == 1010) {
			result.success = false;
			// Code 1010 is reported as the shared network error code from ResultCodes, not as 1010
			// itself.
			result.code = ResultCodes.networkErrorCode;
			result.message = r.error;
		} else {
			result.success = false;
			result.code = r.resultCode;
			result.message = r.error;
		}
		return result;

	}

	/**
	 * Created lazily by ReloginTask on the first session timeout and reused after that;
	 * ReloginClickListener dismisses it.
	 */
	NoticeDialog dialog;

}
