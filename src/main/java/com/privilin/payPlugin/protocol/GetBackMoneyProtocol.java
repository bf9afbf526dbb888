/*
 * Builds the "get_back_money" request from an SdkAppInfo and a PayExtraInfo found in the data map
 * and returns the server's "back_moneys" string. The block matches the custom_calculate request
 * except that it sends the extra data as "ncm" where that request sends a notify URL; both use the
 * block name "evd". Environment pairs are encrypted separately and followed by the plain action
 * pair.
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

public final class GetBackMoneyProtocol extends BaseProtocol {

	public GetBackMoneyProtocol(Context context) {
		super(ProtocolConstants.API_URL, context);
	}

	@Override
	protected final java.util.List getPostParams() {
		HashMap<String, Object> map = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) map.get("appInfo");
		PayExtraInfo info = (PayExtraInfo) map.get("info");

		List dataList = new ArrayList();

		PayUtils.addPairIfValid(dataList, "hba", appInfo.appId);
		PayUtils.addEncodedPair(dataList, "wes", ZHLoginSDK.getInstance().getChannelId());
		PayUtils.addPairIfValid(dataList, "ncm", info.getExtraData());
		PayUtils.addPairIfValid(dataList, "at", info.getToken());
		PayUtils.addPairIfValid(dataList, "cbi", info.getSecret());

		// The user id is added as "ln" only for a non-zero secure level; at level 0 the block has
		// no user id.
		if (ZHLoginSDK.getInstance().getCurrentUserInfo()
				.getSecureLevel() != 0) {
			PayUtils.addEncodedPair(dataList, "ln", ZHLoginSDK.getInstance().getCurrentUserInfo()
					.getUserId());
		}
		EncryptedParams params = ZHEngyptor.buildParams(dataList, "evd");
		List nameValues = params.toNameValueList();
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		List list = new ArrayList();
		// A null token from the status handler means no "token" pair is sent.
		if (token != null) {
			PayUtils.addPairIfValid(list, "token", token);
		}
		PayUtils.addPairIfValid(list, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getSource());
		PayUtils.addEncodedPair(list, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		nameValues.addAll(ZHEngyptor.encryptParams(list));
		nameValues.add(new BasicNameValuePair("a",
				"get_back_money"));
		return nameValues;
	}

	@Override
	protected final String getTag() {
		return "送返金额换算";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String msg) throws JSONException {
		TaskResult result = new TaskResult();
		ApiResponse r = new ApiResponse(msg);
		if (r.resultCode == 1000) {
			result.success = true;
			// An absent "back_moneys" yields an empty string rather than null, so the data of a
			// successful result is never null.
			String s = "";
			if (r.result.has("back_moneys"))
				s = r.result.getString("back_moneys");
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
			// A session timeout sends the logout broadcast, whose action is the package name plus
			// ".logout"; other unlisted codes leave the result fields unset.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		}
		return result;
	}

}
