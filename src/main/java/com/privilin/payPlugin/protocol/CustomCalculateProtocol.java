/*
 * Builds the "custom_calculate" request and reads the back_money value from its reply.
 * getPostParams expects getData to return a HashMap with an SdkAppInfo under "appInfo" and a
 * PayExtraInfo under "info". Their fields form the block passed to ZHEngyptor.buildParams under
 * "evd". The token, request source and init channel go into a second encrypted list, and the plain
 * action pair comes last.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.infos.PayExtraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CustomCalculateProtocol extends BaseProtocol {

	public CustomCalculateProtocol(Context context) {
		super(ProtocolConstants.API_URL, context);
	}

	@Override
	protected final List getPostParams() {

		HashMap<String, Object> map = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) map.get("appInfo");
		PayExtraInfo info = (PayExtraInfo) map.get("info");

		List dataList = new ArrayList();
		
		PayUtils.addPairIfValid(dataList, "hba", appInfo.appId);
		PayUtils.addEncodedPair(dataList, "wes", ZHLoginSDK.getInstance().getChannelId());
		PayUtils.addPairIfValid(dataList, "csd", info.getNotifyUrl());
		PayUtils.addPairIfValid(dataList, "at", info.getToken());
		PayUtils.addPairIfValid(dataList, "cbi", info.getSecret());
		
		// The user id is sent as "ln" only when the current user's secure level is non-zero; at
		// level 0 the pair is left out.
		if (ZHLoginSDK.getInstance().getCurrentUserInfo()
				.getSecureLevel() != 0) {
			PayUtils.addEncodedPair(dataList, "ln", ZHLoginSDK.getInstance().getCurrentUserInfo()
					.getUserId());
		}
		
		EncryptedParams params = ZHEngyptor.buildParams(dataList, "evd");
		List nameValues = params.toNameValueList();
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		List list = new ArrayList();
		// The session token is added only when the status handler has one, so a call made with no
		// token omits the "token" pair.
		if (token != null) {
			PayUtils.addPairIfValid(list, "token", token);
		}
		PayUtils.addPairIfValid(list, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getSource());
		PayUtils.addEncodedPair(list, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		nameValues.addAll(ZHEngyptor.encryptParams(list));
		nameValues.add(new BasicNameValuePair("a",
				"custom_calculate"));
		return nameValues;
	}

	@Override
	protected final String getTag() {
		return "通过输入金额获取优惠活动";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String msg) throws JSONException {
		TaskResult result = new TaskResult();
		ApiResponse r = new ApiResponse(msg);

		if (r.resultCode == 1000) {
			result.success = true;
			// If the reply lacks "back_money", this fixed placeholder string is returned as data
			// instead, so a successful result always carries a String.
			String s = "送?元";
			if (r.result.has("back_money"))
				s = r.result.getString("back_money");
			result.data = s;
		} else if (r.resultCode == 1001) {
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
			// A session timeout broadcasts an Intent whose action is the package name plus
			// ".logout"; for example, package "com.example.app" gives the action
			// "com.example.app.logout".
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);

		}
		// Any code other than 1000 to 1003 returns a TaskResult with none of its fields set here.
		return result;
	}

}
