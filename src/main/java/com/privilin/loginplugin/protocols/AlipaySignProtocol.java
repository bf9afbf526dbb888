/*
 * Builds the request for the "alipay_sign" action and turns the server's reply into a launch URI
 * for the Alipay app. getPostParams reads userId and appId from the protocol's data map and adds
 * the status handler's token, the channel ids, and the account and device strings. It packs these
 * into two encrypted groups and ends with a plain action pair. parseResponse maps the server's
 * result code onto a TaskResult, and on a session timeout it also broadcasts a logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class AlipaySignProtocol extends BaseProtocol {

	public AlipaySignProtocol(Context context) {
		super(ProtocolConstants.API_URL, context);
	}

	@Override
	protected final String getTag() {
		return "签约";
	}

	@Override
	protected final List getPostParams() {
		// Requires getData to return a map. userId and appId are read from it under exactly those
		// keys.
		HashMap<String, Object> params = (HashMap<String, Object>) getData();
		String userId = (String) params.get("userId");
		String token = ZHLoginSDK.getInstance().getStatusHandler()
				.getToken();
		String cfg = (String) params.get("appId");

		List rawParams = new ArrayList();
		PayUtils.addPairIfValid(rawParams, "cfg", cfg);
		PayUtils.addEncodedPair(rawParams, "nea", ZHLoginSDK.getInstance().getChannelId());
		PayUtils.addPairIfValid(rawParams, "ixq", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(rawParams, "dr", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(rawParams, "sq", "1.1.9.6");

		PayUtils.addPairIfValid(rawParams, "un", userId);
		PayUtils.addPairIfValid(rawParams, "token", token);

		// The first group goes through buildParams with its own key name. request_source and oc
		// below go through encryptParams, and the two results are joined into one list.
		EncryptedParams ePars = ZHEngyptor.buildParams(rawParams, "uks");

		rawParams = new ArrayList();
		PayUtils.addPairIfValid(rawParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		List nameValuePairs = ePars.toNameValueList();
		PayUtils.addEncodedPair(rawParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		List encryptedParamsList = ZHEngyptor.encryptParams(rawParams);
		nameValuePairs.addAll(encryptedParamsList);
		// The action name is the only pair added without going through either encryption helper.
		nameValuePairs.add(new BasicNameValuePair("a", "alipay_sign"));
		return nameValuePairs;
	}

	@Override
	protected final TaskResult parseResponse(Object params, String response) throws JSONException {
		TaskResult tr = new TaskResult();
		ApiResponse apiResponse = new ApiResponse(response);
		if (apiResponse.resultCode == 1000) {
			tr.success = true;
			// On success, data is this fixed prefix with the reply's url appended. If result is
			// null, data is the bare prefix. A result without "url" makes getString throw
			// JSONException to the caller.
			String orderPay = "alipays://platformapi/startapp?appId=20000067&url=";
			if (apiResponse.result != null) {
				orderPay += apiResponse.result.getString("url");
			}
			tr.data = orderPay;
		} else if (apiResponse.resultCode == 1001) {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = apiResponse.error;
		} else if (apiResponse.resultCode == 1002) {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = Messages.serverExceptionMessage;

		} else if (apiResponse.resultCode == 1003) {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = Messages.sessionTimeoutMessage;

			// Code 1003 also broadcasts an intent whose action is the host package name plus
			// ".logout", for example "com.example.game.logout".
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = apiResponse.error;
		}
		return tr;
	}
}
