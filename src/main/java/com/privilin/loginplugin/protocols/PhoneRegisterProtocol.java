/*
 * Requests one-step phone registration from the server. On success it loads the returned account
 * into the shared ZHUserInfo singleton and the SDK status handler. requestPhoneRegister puts the
 * app info, device info, channel, network type, timestamp and caller's key into a map and hands it
 * to start. getPostParams reads that same map back through getData, so the keys used in both
 * places must match. The fields are encrypted in two separate groups, the plain action
 * "phone_reg_get" is appended last, and parseResponse maps the numeric result code onto a
 * TaskResult.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class PhoneRegisterProtocol extends BaseProtocol
{
	public PhoneRegisterProtocol(Context context)
	{
 
		super(ProtocolConstants.SERVER_ADDRESS, context);
	}

	public final void requestPhoneRegister(String key)
	{
 
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The key is forwarded unchanged as the px field of the uks-encrypted group.
		params.put("mkey", key);
		params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		params.put("dev", ZHLoginSDK.getInstance().getSessionProtocol());
		String channel = ZHLoginSDK.getInstance().getChannelId();
		params.put("channelID", channel);
		String netType = PayUtils.getNetworkType(context);
		params.put("netType", netType);
		long time = System.currentTimeMillis();
		// Stored as a String because getPostParams casts timeMillis to String; putting the long
		// itself into the map would make that cast throw ClassCastException.
		params.put("timeMillis", time + "");
		start(params);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected final List getPostParams()
	{

		// appInfo and deviceInfo have their fields read directly below, so a null from getAppInfo
		// or getSessionProtocol at request time ends in a NullPointerException here.
		HashMap params = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
		DeviceInfo deviceInfo = (DeviceInfo) params.get("dev");
		String channel = (String) params.get("channelID");
		String netType = (String) params.get("netType");
		String time = (String) params.get("timeMillis");
		String key = (String) params.get("mkey");
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		PayUtils.addPairIfValid(paramList, "pix", appInfo.appId);
		PayUtils.addPairIfValid(paramList,
				"ixq",
				PayUtils.buildAccountParams(deviceInfo));
		PayUtils.addPairIfValid(paramList,
				"isp",
				PayUtils.buildDeviceParams(deviceInfo));
		PayUtils.addPairIfValid(paramList, "cd", "1.1.9.6");
		PayUtils.addPairIfValid(paramList, "md", appInfo.versionName);
		PayUtils.addPairIfValid(paramList, "csd", appInfo.packageName);
		PayUtils.addPairIfValid(paramList, "uu", deviceInfo.simSerial);
		PayUtils.addEncodedPair(paramList, "cl", channel);
		PayUtils.addPairIfValid(paramList, "te", netType);
		PayUtils.addPairIfValid(paramList, "tsp", time);
		PayUtils.addPairIfValid(paramList, "px", key);

		// 加密参数
		EncryptedParams encryptedParams = ZHEngyptor
				.buildParams(paramList, "uks");

		// Kept out of paramList, so request_source and oc are encrypted on their own with
		// encryptParams rather than inside the uks group.
		List<NameValuePair> tokenBox = new ArrayList<NameValuePair>();
		PayUtils.addPairIfValid(tokenBox,
				"request_source",
				ZHLoginSDK.getInstance().getAppInfo().getSource());

		// oc
		PayUtils.addEncodedPair(tokenBox, "oc", ZHLoginSDK.getInstance().getInitChannelId());

		// The uks-encrypted fields come first, and the separately encrypted token group is
		// appended to the same list.
		List<NameValuePair> list = encryptedParams.toNameValueList();
		List<NameValuePair> encryptTokenParams = ZHEngyptor
				.encryptParams(tokenBox);
		list.addAll(encryptTokenParams);

		// Added after both encryption steps, so the action name a is the one field the server
		// receives in plain text.
		list.add(new BasicNameValuePair("a", "phone_reg_get"));

		return list;
	}

	@Override
	protected final String getTag()
	{
 
		return "手机号一键注册";
	}

	@Override
	protected final TaskResult parseResponse(Object state, String response) throws JSONException
	{
 
		TaskResult result = new TaskResult();

		ZHUserInfo data = ZHUserInfo.getInstance();
		// Reset before parsing, so a failed response, or a success without levelid, leaves
		// secureLevel at 0 rather than a value from an earlier login.
		data.secureLevel = 0;

		ApiResponse localResponse = new ApiResponse(response);
		if (localResponse.resultCode == 1000)
		{
			// 请求成功
			result.success = true;
			// token is read with getString, which throws JSONException when the key is absent. A
			// success reply without a token therefore propagates out of parseResponse, even though
			// success was already set.
			if (localResponse.result != null)
			{
				// 取得token
				ZHLoginSDK.getInstance().getStatusHandler().setToken(localResponse.result.getString("token"));

				if (localResponse.result.has("money"))
				{
					// The server's number is narrowed from double to float, e.g. 12.5 stays 12.5f,
					// while a value with more digits than a float holds is rounded.
					float money = (float) localResponse.result
							.getDouble("money");
					data.setPrivilinMoney(money);
				}

				if (localResponse.result.has("levelid"))
				{
					data.secureLevel = localResponse.result.getInt("levelid");
				}

				if (localResponse.result.has("mobile"))
				{
					data.localUserName = localResponse.result
							.getString("mobile");
				}
				if (localResponse.result.has("loginname"))
				{
					data.userName = localResponse.result.getString("loginname");

				}
				if (localResponse.result.has("mid"))
				{
					data.userId = localResponse.result.getString("mid");

				}
				if (localResponse.result.has("vtoken"))
				{
					data.loginToken = localResponse.result.getString("vtoken");

				}
			}

		}
		else
		{
			// 请求失败
			if (localResponse.resultCode == 1001)
			{

				// Both 1001 and the final catch-all pass the server's own error text through,
				// while 1002 and 1003 replace it with fixed messages.
				result.success = false;
				result.code = localResponse.resultCode;
				result.message = localResponse.error;

			}
			else if (localResponse.resultCode == 1002)
			{
				// 服务器异常
				result.success = false;
				result.code = localResponse.resultCode;
				result.message = Messages.serverExceptionMessage;

			}
			else if (localResponse.resultCode == 1003)
			{
				result.success = false;
				result.code = localResponse.resultCode;
				result.message = Messages.sessionTimeoutMessage;

			}
			else
			{
				result.success = false;
				result.code = localResponse.resultCode;
				result.message = localResponse.error;
			}

		}

		// Set on every path, so callers receive the user singleton even on failure; in that case
		// its secureLevel has just been reset to 0.
		result.data = data;

		return result;
	}

}
