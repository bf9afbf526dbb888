/*
 * Spends a recharge voucher through the server and updates the stored balance from the reply.
 * getPostParams expects the map from getData to hold appInfo and voucherId. It adds channel,
 * device, account and current-user fields and encrypts them as the uks group. A separate token
 * group carries the token, the yun flags tied to whether the pay SDK is ready, oc and
 * request_source. That group is encrypted on its own before the plain action
 * "use_recharge_voucher" is appended. parseResponse maps result codes 1000 to 1004 onto a
 * TaskResult and broadcasts a logout on 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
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
 * 类描述：使用充值代金券
 *=============================================================
 */
public final class UseRechargeVoucherProtocol extends BaseProtocol
{

	public UseRechargeVoucherProtocol(Context context)
	{
 
		super(ProtocolConstants.SERVER_ADDRESS, context);
	}

	/** {@inheritDoc} */
	@SuppressWarnings("rawtypes")
	@Override
	protected final List getPostParams()
	{

		HashMap params = (HashMap) getData();
		// appInfo.appId is read directly, so the map must carry a non-null appInfo; voucherId is
		// sent as the vi field.
		SdkAppInfo appInfo = (SdkAppInfo) params.get("appInfo");
		String voucherId = (String) params.get("voucherId");

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// cfg
		PayUtils.addPairIfValid(paramList, "cfg", appInfo.appId);

		// nea
		String channelId = ZHLoginSDK.getInstance().getChannelId();
		// nea is added only for a channel id that is neither empty nor null; a null id fails the
		// second test.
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
				ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId());
		//vi
		PayUtils.addPairIfValid(paramList, "vi", voucherId);

		// 加密参数
		EncryptedParams encryptedParams = ZHEngyptor
				.buildParams(paramList, "uks");

		List<NameValuePair> list = encryptedParams.toNameValueList();

		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();

		List<NameValuePair> tokenBox = new ArrayList<NameValuePair>();
		// Without a stored token, this group holds only the yun fields, oc and request_source.
		if (token != null)
		{
			PayUtils.addPairIfValid(tokenBox, "token", token);
		}

		// yun
		String ext = null;
		// ext is filled from LoginMessenger only while the pay SDK is ready, and yun_source is
		// added only when ext is non-null.
		boolean isConnectYunpeng = ZHLoginSDK.getInstance().isPaySdkReady();

		if (isConnectYunpeng)
		{
			ext = LoginMessenger.getInstance().getMid();
		}

		// yun is "1" when the pay SDK is ready and "0" otherwise. The isLoginPackage check only
		// decides whether yun_source may also be added.
		if (ZHLoginSDK.getInstance().isPaySdkReady())
		{
			PayUtils.addPairIfValid(tokenBox, "yun", "1");
			if (ext != null)
			{
				PayUtils.addPairIfValid(tokenBox, "yun_source", ext);
			}
		}
		else
		{
			if (PayUtils.isLoginPackage(context))
			{
				PayUtils.addPairIfValid(tokenBox, "yun", "0");
				if (ext != null)
				{
					PayUtils.addPairIfValid(tokenBox, "yun_source", ext);
				}
			}
			else
			{
				PayUtils.addPairIfValid(tokenBox, "yun", "0");
			}
		}
		// oc
		PayUtils.addEncodedPair(tokenBox, "oc", ZHLoginSDK.getInstance().getInitChannelId());

		PayUtils.addPairIfValid(tokenBox,
				"request_source",
				ZHLoginSDK.getInstance().getAppInfo().getSource());

		List<NameValuePair> encryptTokenParams = ZHEngyptor
				.encryptParams(tokenBox);

		list.addAll(encryptTokenParams);

		list.add(new BasicNameValuePair("a", "use_recharge_voucher"));

		return list;
	}

	@Override
	protected final String getTag()
	{
 
		return "使用充值代金券";
	}

	/** {@inheritDoc} */
	@Override
	protected final TaskResult parseResponse(Object p, String response) throws JSONException
	{

		TaskResult result = new TaskResult();
		ApiResponse localResponse = new ApiResponse(response);
		ZHUserInfo userInfo = ZHUserInfo.getInstance();

		// Only codes 1000 to 1004 set any field; other codes return the TaskResult as constructed,
		// and data is set only on success.
		if (localResponse.resultCode == 1000)
		{
			result.success = true;
			JSONObject localJSONObject = localResponse.result;
			// money
			if (localJSONObject.has("money"))
			{
				// money arrives as a string and is converted with Float.valueOf, e.g. "25.50"
				// becomes 25.5f; a non-numeric string throws NumberFormatException out of this
				// method.
				String money = localJSONObject.getString("money");
				userInfo.setPrivilinMoney(Float.valueOf(money));
			}
			result.data = userInfo;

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
			// Broadcasts the package name plus ".logout", so receivers registered for that action
			// can end the expired session.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		}
		else if (localResponse.resultCode == 1004)
		{
			result.success = false;
			result.code = localResponse.resultCode;
			// 1004 reports an expired voucher with a fixed message instead of the server's error
			// text.
			result.message = Messages.couponExpiredMessage;
		}

		return result;
	}

	

}
