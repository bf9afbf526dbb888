/*
 * Builds the "getactivity" request, whose encrypted block carries only the app id, and turns a
 * successful reply into a map of display strings. The token, request source and init channel
 * travel in a separately encrypted list. The plain action pair is appended last.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetActivityProtocol extends BaseProtocol {

	public GetActivityProtocol(Context context) {
		super(ProtocolConstants.API_URL, context);
	}

	@Override
	protected final java.util.List getPostParams() {

		HashMap<String, Object> map = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) map.get("appInfo");
		List dataList = new ArrayList();
		// Only appInfo.appId is read from the data map, so the map must hold an SdkAppInfo under
		// "appInfo".
		PayUtils.addPairIfValid(dataList, "ad", appInfo.appId);

		EncryptedParams params = ZHEngyptor.buildParams(dataList, "sn");
		List nameValues = params.toNameValueList();
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		List list = new ArrayList();
		// The "token" pair is sent only when the status handler returns a non-null token.
		if (token != null) {
			PayUtils.addPairIfValid(list, "token", token);
		}
		PayUtils.addPairIfValid(list, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getSource());
		PayUtils.addEncodedPair(list, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		nameValues.addAll(ZHEngyptor.encryptParams(list));
		nameValues.add(new BasicNameValuePair("a",
				"getactivity"));
		return nameValues;

	}

	@Override
	protected final String getTag() {
		return "获取充返活动(海马玩用)";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String msg) throws JSONException {
		TaskResult result = new TaskResult();
		ApiResponse r = new ApiResponse(msg);

		if (r.resultCode == 1000) {
			result.success = true;
			HashMap<String, String> data = new HashMap<String, String>();
			// "title" and "ltitle" are required: getString throws JSONException when either is
			// missing, and the exception propagates out of parseResponse. "banner" and "price" are
			// copied only when present.
			data.put("title", r.result.getString("title"));
			data.put("ltitle", r.result.getString("ltitle"));
			if (r.result.has("banner"))
				data.put("banner", r.result.getString("banner"));
			if (r.result.has("price"))
				data.put("price", r.result.getString("price"));
			result.data = data;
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
			// A timeout sends the package-name-plus-".logout" broadcast instead of showing a
			// dialog; codes other than 1000 to 1003 set no fields on the result.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		}
		return result;
	}

}
