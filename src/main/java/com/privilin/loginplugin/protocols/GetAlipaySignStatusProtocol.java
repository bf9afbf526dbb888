/*
 * Queries the server for a sign status tied to a user and app, and keeps the result in the
 * ZHUserInfo singleton. requestSignStatus packs the user id and app id into a map and calls start.
 * getPostParams reads those same keys back from getData(), adds token, channel and device values
 * from ZHLoginSDK, and encrypts them in two groups before appending the plain action name.
 * parseResponse maps the server's result code onto a TaskResult and stores the status. When the
 * stored status is "1", it also stores an AuthMessage built from title and msg. A 1003 code also
 * broadcasts a package-scoped logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetAlipaySignStatusProtocol extends BaseProtocol {

	public GetAlipaySignStatusProtocol(Context context) {
		super(ProtocolConstants.DEFAULT_SERVER, context);
	}

	/**
	 * The keys "userId" and "appId" must match the keys getPostParams reads back from getData().
	 * appId is taken from the SDK's app info when this method is called.
	 */
	public final void requestSignStatus(String userId) {
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("userId",userId);
		params.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		start(params);
	}

	@Override
	protected final List getPostParams() {
		HashMap<String,Object> requestParamLoad = (HashMap) getData();
		String userId =(String) requestParamLoad.get("userId");

		// The token is read from the status handler when the parameters are built; it is not kept
		// in the request map.
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		String appId = (String) requestParamLoad.get("appId");
		
		List origParams = new ArrayList();
		PayUtils.addPairIfValid(origParams, "cfg", appId);
		PayUtils.addEncodedPair(origParams, "nea", ZHLoginSDK.getInstance().getChannelId());
		PayUtils.addPairIfValid(origParams, "ixq", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(origParams, "dr", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(origParams, "sq", "1.1.9.6");
		PayUtils.addPairIfValid(origParams, "un", userId);
		PayUtils.addPairIfValid(origParams, "token", token);
		// All pairs in origParams are encrypted together with the string "uks". request_source and
		// oc go through encryptParams as a separate group that is appended after them.
		EncryptedParams encryptedParams = ZHEngyptor.buildParams(origParams, "uks");
		List encryptedParamList = encryptedParams.toNameValueList();
		List plainParams = new ArrayList();
		PayUtils.addPairIfValid(plainParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		PayUtils.addEncodedPair(plainParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		List encryptedPlainParams = ZHEngyptor.encryptParams(plainParams);
		encryptedParamList.addAll(encryptedPlainParams);
		// The action pair is added after encryption, so it is the only pair in the returned list
		// not passed through ZHEngyptor.
		encryptedParamList.add(new BasicNameValuePair("a", "get_alipay_sign_status"));
		return encryptedParamList;
	}

	@Override
	protected final String getTag() {
		return "签约状态";
	}

	@Override
	protected final TaskResult parseResponse(Object objRequestData, String serverReturnString) throws JSONException {
		TaskResult taskResult = new TaskResult();
		ApiResponse apiResponse = new ApiResponse(serverReturnString);
		// Code 1000 is success. 1001 and unknown codes surface the server's error text, 1002 a
		// fixed server-exception message, and 1003 a session-timeout message plus a logout
		// broadcast.
		if (apiResponse.resultCode == 1000){
			taskResult.success = true;
			// The status is written to ZHUserInfo before the check below. If the response has no
			// "status", the check sees whatever value was stored earlier.
			if(apiResponse.result.has("status")) {
				ZHUserInfo.getInstance().setAliNoPwdAuth(apiResponse.result.getString("status"));
			}
			// Only status "1" builds a new AuthMessage, and missing title or msg fields leave
			// those parts unset. Any other status keeps whatever AuthMessage was stored before.
			if("1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())){
				AuthMessage authMessage = new AuthMessage();
				if(apiResponse.result.has("title")) {
					authMessage.setTitle(apiResponse.result.getString("title"));
				}
				if(apiResponse.result.has("msg")) {
					authMessage.setContent(apiResponse.result.getString("msg"));
				}
				ZHUserInfo.getInstance().setAuthMessage(authMessage);
			}
		} else if (apiResponse.resultCode == 1001) {
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = apiResponse.error;
		} else if (apiResponse.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = Messages.serverExceptionMessage;
		}// session timeout
		else if(apiResponse.resultCode == 1003){
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = Messages.sessionTimeoutMessage;
			// The action is the host package name plus ".logout", e.g. "com.example.app.logout",
			// so receivers must register for that app-specific action to react.
			String intentAction = context.getPackageName() + ".logout";
			Intent logoutIntent = new Intent();
			logoutIntent.setAction(intentAction);
			context.sendBroadcast(logoutIntent);
		} else {
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = apiResponse.error;
		}
		return taskResult;
	}
}
