/*
 * Asks the server for a one-key register id returned as "mkey", sending only account and device
 * values with no user id or token. getPostParams encrypts those values with "xks", appends
 * request_source and oc as a second encrypted group, and adds the plain action "phone_reg_new".
 * parseResponse maps the result code onto a TaskResult. After all branches it places the mkey
 * string, or null, in TaskResult.data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetOneKeyRegisterIdProtocol extends BaseProtocol{

	public GetOneKeyRegisterIdProtocol(Context context) {

		super(ProtocolConstants.DEFAULT_SERVER, context);
	}

	@Override
	protected final List getPostParams() {

		HashMap requestParam = (HashMap) getData();
		// Returns null when no request data was set. The map's entries are not read here; it only
		// has to be non-null.
		if(requestParam == null){
			return null;
		}
		// The same DeviceInfo instance feeds both the account and the device parameter builders.
		DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getSessionProtocol();

		List origParams = new ArrayList();
		PayUtils.addPairIfValid(origParams, "dx", PayUtils.buildAccountParams(deviceInfo));
		PayUtils.addPairIfValid(origParams, "ae", PayUtils.buildDeviceParams(deviceInfo));
		PayUtils.addPairIfValid(origParams, "cp","1.1.9.6");

		EncryptedParams encryptedParams = ZHEngyptor.buildParams(origParams, "xks");
		List encryptedParamList = encryptedParams.toNameValueList();

		List origParams_2 = new ArrayList();
		PayUtils.addPairIfValid(origParams_2, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		PayUtils.addEncodedPair(origParams_2, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		List encryptedParams_2 = ZHEngyptor.encryptParams(origParams_2);
		encryptedParamList.addAll(encryptedParams_2);

		// The action pair is added after both encryption steps, so it is sent without passing
		// through ZHEngyptor.
		encryptedParamList.add(new BasicNameValuePair("a", "phone_reg_new"));

		return encryptedParamList;
	}

	@Override
	protected final String getTag() {

		return "获取一键注册标识";
	}

	@Override
	protected final TaskResult parseResponse(Object requestParam,
			String serverReturnString) throws JSONException {

		TaskResult taskResult = new TaskResult();

		ApiResponse apiResponse = new ApiResponse(serverReturnString);
		String oneKeyRegisterId = null;
		if (apiResponse.resultCode == 1000) {

			taskResult.success = true;
			// A success with no result object, or with no "mkey", still reports success but leaves
			// the data null.
			if (apiResponse.result != null && apiResponse.result.has("mkey")) {
				oneKeyRegisterId =  apiResponse.result.getString("mkey");
			}

		} else if ( apiResponse.resultCode == 1001) {

			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = apiResponse.error;

		} else if (apiResponse.resultCode == 1002) {

			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = Messages.serverExceptionMessage;

		} else if (apiResponse.resultCode == 1003) {
			
			// For 1003 only the code and the timeout message are set; no logout intent is
			// broadcast in this protocol.
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = Messages.sessionTimeoutMessage;
		} else {

			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = apiResponse.error;

		}

		// This is set after every branch, so any failure code, or a success without mkey, leaves
		// data null.
		taskResult.data = oneKeyRegisterId;

		return taskResult;
	}
}
