/*
 * Sends a logout request for a user and reduces the reply to a success flag. getPostParams takes
 * userId, appId and token from the getData map and device details from the SDK's session protocol,
 * then encrypts them under the key name sm. It encrypts the request source and init channel
 * separately and ends with the plain action pair. parseResponse maps result codes the same way as
 * the login reply.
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

public final class LogoutProtocol extends BaseProtocol {
	public LogoutProtocol(Context context) {
		super(ProtocolConstants.LOGIN_API, context);
	}

	@Override
	protected final List getPostParams() {
		HashMap params = (HashMap) getData();

		List constParams = new ArrayList();

		// Unlike the other fields, device details come from the SDK instance rather than the
		// request map.
		DeviceInfo devInfo = ZHLoginSDK.getInstance()
				.getSessionProtocol();

		PayUtils.addEncodedPair(constParams, "pq",
				(String) params.get("userId"));
		PayUtils.addPairIfValid(constParams, "vim", (String) params.get("appId"));

		PayUtils.addPairIfValid(constParams, "tcp", (String) params.get("token"));

		String accountParams = PayUtils.buildAccountParams(devInfo);
		PayUtils.addPairIfValid(constParams, "aa",
				accountParams);

		String deviceParams = PayUtils.buildDeviceParams(devInfo);
		PayUtils.addPairIfValid(constParams, "ss", deviceParams);

		PayUtils.addPairIfValid(constParams, "vs", "1.1.9.6");

		EncryptedParams encryptedConstParams = ZHEngyptor.buildParams(
				constParams, "sm");

		List variableParams = new ArrayList();

		PayUtils.addPairIfValid(variableParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());

		List postParams = encryptedConstParams.toNameValueList();

		// oc joins the variable list after the fixed block's list is taken but before encryption,
		// so request_source and oc are encrypted together.
		PayUtils.addEncodedPair(variableParams, "oc", ZHLoginSDK
				.getInstance().getInitChannelId());

		postParams.addAll(ZHEngyptor
				.encryptParams(variableParams));

		// The action pair is appended after both encrypted blocks without passing through
		// ZHEngyptor.
		postParams.add(new BasicNameValuePair("a", "loginout"));
		return postParams;
	}

	@Override
	protected final String getTag() {
		return "注销账号";
	}

	@Override
	protected final TaskResult parseResponse(Object paramRequest,
			String data) throws JSONException {
		ApiResponse response = new ApiResponse(data);
		TaskResult result = new TaskResult();
		// Only 1000 succeeds. 1002 and 1003 use fixed messages from Messages, while 1001 and other
		// codes pass response.error through.
		if (response.resultCode == 1000) {
			result.success = true;
		} else if (response.resultCode == 1001) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1002) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.serverExceptionMessage;
		} else if (response.resultCode == 1003) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.sessionTimeoutMessage;
		} else {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		}
		// data is an empty HashMap for every outcome, so callers never get null here.
		result.data = new HashMap();
		return result;
	}
}
