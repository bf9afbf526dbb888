/*
 * Tells the server that a message has changed status and refreshes the unread-message count from
 * the reply. requestUpdateMessageStatus puts the app info, message id and message type into a map
 * passed to start. getPostParams reads these back through getData and adds the channel, device,
 * account and user fields. Those fields are encrypted as the uks group, the token group is
 * encrypted separately, and the plain action "update_message_status" is appended. parseResponse
 * turns the result code into a TaskResult and, on a session timeout, broadcasts a logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *=============================================================
 * 类描述：更新消息状态
 *=============================================================
 */
public final class UpdateMessageStatusProtocol extends BaseProtocol
{

	public UpdateMessageStatusProtocol(Context context)
	{
 
		super(ProtocolConstants.SERVER_ADDRESS, context);
	}

	public final void requestUpdateMessageStatus(String msgId,
			String messageType)
	{
 
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		// msgId and messageType travel unchanged as the mn and mt fields of the encrypted group.
		params.put("messageId", msgId);
		params.put("messageType", messageType);

		start(params);
	}

	/** {@inheritDoc} */
	@SuppressWarnings("rawtypes")
	@Override
	protected final List getPostParams()
	{

		HashMap params = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
		String msgId = (String) params.get("messageId");
		String msgType = (String) params.get("messageType");

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// cfg
		PayUtils.addPairIfValid(paramList, "cfg", appInfo.appId);

		// nea
		String channelId = ZHLoginSDK.getInstance().getChannelId();
		// nea is sent only when the channel id is neither empty nor null. Since "".equals(null) is
		// false, a null id passes the first test and is stopped by the second.
		if (!"".equals(channelId) && channelId != null)
		{
			PayUtils.addEncodedPair(paramList, "nea", channelId);
		}

		// ixq
		PayUtils.addPairIfValid(paramList,
				"ixq",
				PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));

		// dr
		PayUtils.addPairIfValid(paramList,
				"dr",
				PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));

		//sq
		PayUtils.addPairIfValid(paramList, "sq", "1.1.9.6");

		//un
		PayUtils.addPairIfValid(paramList,
				"un",
				ZHUserInfo.getInstance().getUserId());

		//mn
		PayUtils.addPairIfValid(paramList, "mn", msgId);

		//mt
		PayUtils.addPairIfValid(paramList, "mt", msgType);

		// 加密参数
		EncryptedParams encryptedParams = ZHEngyptor
				.buildParams(paramList, "uks");

		List<NameValuePair> list = encryptedParams.toNameValueList();

		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();

		List<NameValuePair> tokenBox = new ArrayList<NameValuePair>();
		// With no stored token the field is left out, and only request_source and oc go into this
		// group.
		if (token != null)
		{
			PayUtils.addPairIfValid(tokenBox, "token", token);
		}

		// 请求来源
		PayUtils.addPairIfValid(tokenBox,
				"request_source",
				ZHLoginSDK.getInstance().getAppInfo().getSource());

		// oc
		PayUtils.addEncodedPair(tokenBox, "oc", ZHLoginSDK.getInstance().getInitChannelId());

		List<NameValuePair> encryptTokenParams = ZHEngyptor
				.encryptParams(tokenBox);

		list.addAll(encryptTokenParams);

		list.add(new BasicNameValuePair("a", "update_message_status"));
		return list;
	}

	@Override
	protected final String getTag()
	{
 
		return "更新消息状态";
	}

	/** {@inheritDoc} */
	@Override
	protected final TaskResult parseResponse(Object p, String response) throws JSONException
	{

		TaskResult result = new TaskResult();
		ApiResponse localResponse = new ApiResponse(response);
		// Only codes 1000 to 1003 set any field; any other code returns the TaskResult exactly as
		// constructed, and result.data is not set on any path.
		if (localResponse.resultCode == 1000)
		{
			result.success = true;
			JSONObject localJSONObject1 = localResponse.result;
			// The result object is dereferenced without a null check, so a 1000 reply is expected
			// to carry it. The count arrives as a string and is parsed with Integer.parseInt, e.g.
			// "3" sets the total to 3.
			if (localJSONObject1.has("unread_message_num"))
			{
				ZHUserInfo.getInstance().setMessageTotalNum(Integer
						.parseInt(localJSONObject1.getString("unread_message_num")));

			}
		}
		else if (localResponse.resultCode == 1001)
		{
			result.success = false;
			result.code = localResponse.resultCode;
			result.message = localResponse.error;
		}
		else if (localResponse.resultCode == 1002)
		{
			result.success = false;
			result.code = localResponse.resultCode;
			result.message = Messages.serverExceptionMessage;
		}
		else if (localResponse.resultCode == 1003)
		{
			result.success = false;
			result.code = localResponse.resultCode;
			result.message = Messages.sessionTimeoutMessage;
			// The action is the app's package name plus ".logout", e.g. com.example.game.logout,
			// so receivers registered for that action can react to the expired session.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");

			context.sendBroadcast(intent);
		}

		return result;
	}

	

}
