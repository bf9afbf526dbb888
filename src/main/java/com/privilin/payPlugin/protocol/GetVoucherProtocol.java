/*
 * Builds the "get_voucher" request for the VoucherBean stored under "voucher" and, on success,
 * returns the raw JSON of the reply. The encrypted block mixes app, channel, account and device
 * pairs built from the session, the current user name, and the voucher's id and type. The token,
 * init channel and request source follow in a second encrypted list, then the plain action pair.
 * Code 1004 is reported with the expired-coupon message.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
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

public final class GetVoucherProtocol extends BaseProtocol {

	public GetVoucherProtocol(Context context) {
		super(ProtocolConstants.API_URL, context);
	}

	@Override
	protected final java.util.List getPostParams() {
		HashMap<String, Object> map = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) map.get("appInfo");
		VoucherBean vb = (VoucherBean) map.get("voucher");
		List dataList = new ArrayList();
		PayUtils.addPairIfValid(dataList, "cfg", appInfo.appId);
		PayUtils.addEncodedPair(dataList, "nea", ZHLoginSDK.getInstance().getChannelId());
		// The account and device pairs are built from the SDK's session protocol here, not from a
		// DeviceInfo passed in the data map.
		PayUtils.addPairIfValid(dataList, "ixq",
				PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(dataList, "dr",
				PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(dataList, "sq", "1.1.9.6");
		PayUtils.addEncodedPair(dataList, "un", ZHLoginSDK.getInstance().getCurrentUserInfo().userName);
		// The voucher's id and type come from the bean, so a missing "voucher" entry fails with a
		// NullPointerException at this call.
		PayUtils.addPairIfValid(dataList, "vi", vb.getId());
		PayUtils.addPairIfValid(dataList, "vot", vb.getVoucher_type());

		EncryptedParams params = ZHEngyptor.buildParams(dataList, "uks");
		List nameValues = params.toNameValueList();
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		List list = new ArrayList();
		if (token != null) {
			PayUtils.addPairIfValid(list, "token", token);
		}
		PayUtils.addEncodedPair(list, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(list, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getSource());
		nameValues.addAll(ZHEngyptor.encryptParams(list));
		nameValues.add(new BasicNameValuePair("a",
				"get_voucher"));

		return nameValues;
	}

	@Override
	protected final String getTag() {
		return "领取代金券";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String msg) throws JSONException {
		TaskResult result = new TaskResult();
		ApiResponse r = new ApiResponse(msg);

		if (r.resultCode == 1000) {
			result.success = true;
			// Success data is the whole result object serialized with toString, which leaves field
			// parsing to the caller.
			result.data = r.result.toString();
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
			// A timeout broadcasts the package name plus ".logout" so that a receiver can handle
			// the logout.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		}else if (r.resultCode == 1004) {
			result.success = false;
			result.code = r.resultCode;
			// 1004 gets its own fixed message; codes outside 1000 to 1004 return a TaskResult with
			// none of its fields set here.
			result.message = Messages.couponExpiredMessage;
		}
		return result;
	}

}
