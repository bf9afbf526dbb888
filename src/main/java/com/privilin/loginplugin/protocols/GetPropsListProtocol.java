/*
 * Loads a page of props for the current user and app and converts each entry into a PropsInfo.
 * getPostParams reads app info, page number and limit from the map returned by getData(). It adds
 * account values and the current user id and encrypts them all with "evd". The token if present,
 * plus channel and source, form a second encrypted group, followed by the plain action "getprops".
 * parseResponse walks props_list, taking prop_type from each entry and the other fields from its
 * nested prop_info. On success the list becomes TaskResult.data, and code 1003 also broadcasts a
 * logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetPropsListProtocol extends BaseProtocol {

	public GetPropsListProtocol(Context context) {
		super(ProtocolConstants.DEFAULT_SERVER, context);
	}


	@Override
	protected final List getPostParams() {
		// The map must hold an SdkAppInfo under "appInfo" and strings under "pagenum" and "limit".
		// These are sent as the "hba", "pn" and "lt" pairs.
		HashMap<String,Object> requestParamsMap = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) requestParamsMap.get("appInfo");
		String pn = (String) requestParamsMap.get("pagenum");
		String lt = (String) requestParamsMap.get("limit");
		List origParams = new ArrayList();
		PayUtils.addPairIfValid(origParams, "hba", appInfo.appId);
		PayUtils.addPairIfValid(origParams, "ixq", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		// The user id comes from ZHLoginSDK's current user info, not from the request map.
		PayUtils.addEncodedPair(origParams,"un", ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId());
		PayUtils.addPairIfValid(origParams,"pn",pn);
		PayUtils.addPairIfValid(origParams,"lt",lt);

		EncryptedParams encryptedParams = ZHEngyptor.buildParams(origParams, "evd");
		List encryptedParamList = encryptedParams.toNameValueList();


		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		List plainParams = new ArrayList();
		// A null token is left out. When present, the token travels in the second encrypted group,
		// apart from the user id.
		if (token != null) {
			PayUtils.addPairIfValid(plainParams, "token", token);
		}
		PayUtils.addEncodedPair(plainParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(plainParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		List encryptedPlainParams = ZHEngyptor.encryptParams(plainParams);
		encryptedParamList.addAll(encryptedPlainParams);
		// The action pair is appended after both encryption steps and is the only unencrypted
		// pair.
		encryptedParamList.add(new BasicNameValuePair("a", "getprops"));
		return encryptedParamList;
	}

	@Override
	protected final String getTag() {
		return "获取道具列表";
	}

	@Override
	protected final TaskResult parseResponse(Object o, String serverReturnString) throws JSONException {
		TaskResult taskResult = new TaskResult();
		ApiResponse apiResponse = new ApiResponse(serverReturnString);
		List propsList = new ArrayList();
		// The array starts empty, so a success without "props_list" yields an empty list rather
		// than null.
		JSONArray json_array = new JSONArray();
		// if success
		if (apiResponse.resultCode == 1000) {
			taskResult.success = true;
			if(apiResponse.result.has("props_list")){
				json_array = apiResponse.result.getJSONArray("props_list");
			}
			for(int i = 0; i < json_array.length();i++){

				PropsInfo propsInfo = new PropsInfo();

				// prop_type sits on the outer entry, unlike the other fields, which live inside
				// prop_info.
				if(json_array.getJSONObject(i).has("prop_type")){
					propsInfo.setPropsType(json_array.getJSONObject(i).getString("prop_type"));
				}
				// An entry without prop_info is still added to the list, carrying only its type.
				if(json_array.getJSONObject(i).has("prop_info")){

					JSONObject propObject = json_array.getJSONObject(i).getJSONObject("prop_info");

					if (propObject.has("prop_id")) {
						propsInfo.setId(propObject.getString("prop_id"));
					}
					if (propObject.has("prop_title")) {
						propsInfo.setName(propObject.getString("prop_title"));
					}
					if (propObject.has("prop_scale")) {
						propsInfo.setScale(propObject.getString("prop_scale"));
					}
					if (propObject.has("prop_begin_time")) {
						propsInfo.setBegin_time(propObject.getString("prop_begin_time"));
					}
					if (propObject.has("prop_time")) {
						propsInfo.setTime(propObject.getString("prop_time"));
					}
					if (propObject.has("prop_state")) {
						propsInfo.setState(propObject.getString("prop_state"));
					}
					if (propObject.has("prop_rule")) {
						propsInfo.setRule(propObject.getString("prop_rule"));
					}
				}
				propsList.add(propsInfo);
			}
			// Only code 1000 sets data; every failure branch leaves it unset.
			taskResult.data = propsList;
		} else if (apiResponse.resultCode == 1001) {
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = apiResponse.error;

		} else if (apiResponse.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			// The server's error text is not used here; the fixed serverExceptionMessage is
			// reported instead.
			taskResult.message = Messages.serverExceptionMessage;
		}
		// session timeout
		else if(apiResponse.resultCode == 1003){
			taskResult.success = false;
			taskResult.code = apiResponse.resultCode;
			taskResult.message = Messages.sessionTimeoutMessage;
			// The action is the package name plus ".logout", e.g. "com.example.app.logout", so
			// receivers must register for that exact action.
			String intentAction = context.getPackageName() + ".logout";
			Intent logoutIntent = new Intent();
			logoutIntent.setAction(intentAction);
			context.sendBroadcast(logoutIntent);
		}
		return taskResult;
	}
}
