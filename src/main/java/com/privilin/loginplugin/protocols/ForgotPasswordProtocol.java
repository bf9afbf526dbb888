/*
 * Builds the request body for a password reset call and turns the server's JSON reply into a
 * TaskResult. getPostParams reads the caller's map from getData and packs device, account and
 * password fields into one list that is encrypted under a named key. It encrypts the request
 * source and init channel as a second list, then appends the plain action pair. parseResponse
 * wraps the reply in ApiResponse and maps its result code to success or an error message.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ForgotPasswordProtocol extends BaseProtocol {
	public ForgotPasswordProtocol(Context context) {
		super(ProtocolConstants.LOGIN_API, context);
	}

	@Override
	protected final List getPostParams() {
		HashMap params = (HashMap) getData();
		// With no request map there is nothing to send, so the method returns null instead of a
		// list.
		if (params == null) {
			return null;
		}

		// The map keys read here are userName, pwd2, pwd, code and devInfo; pwd2 is sent as cc and
		// pwd as ss below.
		String userName = (String) params.get("userName");

		String newPassword = (String) params.get("pwd2");

		String password = (String) params.get("pwd");

		String validateCode = (String) params.get("code");

		DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");

		List constParams = new ArrayList();
		String accountParams = PayUtils.buildAccountParams(devInfo);
		PayUtils.addPairIfValid(constParams, "swp",
				accountParams);

		String deviceParams = PayUtils.buildDeviceParams(devInfo);
		PayUtils.addPairIfValid(constParams, "po", deviceParams);

		PayUtils.addPairIfValid(constParams, "dv", "1.1.9.6");

		PayUtils.addPairIfValid(constParams, "vo", userName);

		PayUtils.addPairIfValid(constParams, "dd", validateCode);

		PayUtils.addPairIfValid(constParams, "ss", password);

		PayUtils.addPairIfValid(constParams, "cc", newPassword);

		// Every fixed field collected so far is encrypted together by ZHEngyptor.buildParams under
		// the key name xks, and that block's name-value list starts the body.
		EncryptedParams encryptedConstParams = ZHEngyptor.buildParams(
				constParams, "xks");

		List variableParams = new ArrayList();

		PayUtils.addPairIfValid(variableParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		PayUtils.addEncodedPair(variableParams, "oc", ZHLoginSDK
				.getInstance().getInitChannelId());

		List postParams = encryptedConstParams.toNameValueList();

		postParams.addAll(ZHEngyptor
				.encryptParams(variableParams));
		// The action pair is added after both encryption steps, so it does not pass through
		// ZHEngyptor.
		postParams.add(new BasicNameValuePair("a", "lost_pass"));
		return postParams;
	}

	@Override
	protected final String getTag() {
		return "忘记密码";
	}

	@Override
	protected final TaskResult parseResponse(Object paramRequest,
			String data) throws JSONException {
		ApiResponse response = new ApiResponse(data);
		TaskResult result = new TaskResult();
		result.success = true;
		// Only code 1000 is a success. Every other branch sets success back to false and copies
		// the code. The message comes from response.error, except for 1003, which uses
		// Messages.sessionTimeoutMessage.
		if (response.resultCode == 1000) {
			result.success = true;
		} else if (response.resultCode == 1001) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1002) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1003) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.sessionTimeoutMessage;
		} else {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		}
		return result;
	}
}
