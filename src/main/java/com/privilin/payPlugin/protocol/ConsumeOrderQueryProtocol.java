/*
 * Builds the request that queries a consume order, and turns the server's reply into a TaskResult.
 * getPostParams reads orderid and appId from the data map and adds account and device params taken
 * from the SDK session plus a fixed version string. It encrypts these fields in two groups and
 * appends a plain action pair a=gtorder. parseResponse copies order fields into a map on code 1000
 * and picks a message for each error code. On code 1003 it also broadcasts a logout intent.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ServerConfig;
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

public final class ConsumeOrderQueryProtocol extends BaseProtocol
{
	public ConsumeOrderQueryProtocol(Context context)
	{
		super(ServerConfig.SERVER_URL, context);
	}
	
	@Override
	protected final List getPostParams()
	{
		HashMap hashmap;
		// getData() must be a HashMap holding String values under "orderid" and "appId"; any other
		// type throws ClassCastException here.
		String orderId = (String)(hashmap = (HashMap)getData()).get("orderid");
		String appId = (String) hashmap.get("appId");
		String version = "1.1.9.6";
		ArrayList arraylist;
		PayUtils.addPairIfValid(arraylist = new ArrayList(), "ef", orderId);
		PayUtils.addPairIfValid(arraylist, "gh", appId);
		// The se (account) and dd (device) values both come from the SDK's current session
		// protocol, not from the data map.
		PayUtils.addPairIfValid(arraylist, "se", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(arraylist, "dd", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(arraylist, "wq", version);
		// The first group is packed under key "ik" into EncryptedParams; the request_source and oc
		// pairs are encrypted separately through encryptParams and appended after it.
		EncryptedParams encryptedparams = ZHEngyptor.buildParams(arraylist, "ik");
		ArrayList extraPairs;
		PayUtils.addPairIfValid(extraPairs = new ArrayList(), "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		PayUtils.addEncodedPair(extraPairs, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		// params is appended to in place, so toNameValueList must return a modifiable list; an
		// unmodifiable one would throw UnsupportedOperationException on addAll.
		List params = encryptedparams.toNameValueList();
		params.addAll(ZHEngyptor.encryptParams(extraPairs));
		// The action pair goes in last and passes through neither encryption call, so it is sent
		// exactly as written.
		params.add(new BasicNameValuePair("a", "gtorder"));
		return params;
	}

	@Override
	protected final String getTag()
	{
		return "\u6d88\u8d39\u8ba2\u5355\u67e5\u8be2";
	}

	@Override
	protected final TaskResult parseResponse(Object obj, String responseString) throws JSONException
	{
		TaskResult taskresult = new TaskResult();
		ApiResponse apiresponse;
		// Only code 1000 marks success; a 1000 reply whose result is null still succeeds but
		// leaves data unset, so callers must check it before use.
		if((apiresponse = new ApiResponse(responseString)).resultCode == 1000) {
			taskresult.success = true;
			if(apiresponse.result != null) {
				HashMap map = new HashMap();
				// orderid, money and status are required: getString throws JSONException if any is
				// absent, and that exception leaves parseResponse. The three level fields below
				// are copied only when present, so readers of the map must allow for missing keys.
				map.put("orderid", apiresponse.result.getString("orderid"));
				map.put("money", apiresponse.result.getString("money"));
				map.put("status", apiresponse.result.getString("status"));
				if(apiresponse.result.has("viplevel"))
				{
					map.put("viplevel", apiresponse.result.getString("viplevel"));
				}
				if(apiresponse.result.has("upneedmoney"))
				{
					map.put("upneedmoney", apiresponse.result.getString("upneedmoney"));
				}
				if(apiresponse.result.has("levelneedmoney"))
				{
					map.put("levelneedmoney", apiresponse.result.getString("levelneedmoney"));
				}
				taskresult.data = map;
			}
		} else if(apiresponse.resultCode == 1001) {
			taskresult.success = false;
			taskresult.code = apiresponse.resultCode;
			taskresult.message = apiresponse.error;
		} else if(apiresponse.resultCode == 1002) {
			taskresult.success = false;
			taskresult.code = apiresponse.resultCode;
			taskresult.message = Messages.serverExceptionMessage;
		} else if(apiresponse.resultCode == 1003) {
			taskresult.success = false;
			taskresult.code = apiresponse.resultCode;
			taskresult.message = Messages.sessionTimeoutMessage;
			Intent intent;
			(intent = new Intent()).setAction((new StringBuilder()).append(context.getPackageName()).append(".logout").toString());
			context.sendBroadcast(intent);
		} else {
			taskresult.success = false;
			taskresult.code = apiresponse.resultCode;
			taskresult.message = apiresponse.error;
		}
        return taskresult;
	}
}
