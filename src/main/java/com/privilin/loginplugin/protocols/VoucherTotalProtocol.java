/*
 * Fetches the total voucher count with the get_voucher_total_num action. requestVoucherTotalNum
 * puts the current app info and a VoucherBean query into the request map and calls start, and
 * getPostParams reads both back to build the encrypted post list. On success, the count is stored
 * on the shared ZHUserInfo as its voucher number and returned as a String in result.data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.UserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 获取代金券总数量
 */
public final class VoucherTotalProtocol extends BaseProtocol {

	public VoucherTotalProtocol(Context _context) {
		super(ProtocolConstants.SERVER_ADDRESS, _context);
	}

	/**
	 * voucher must be non-null, because getPostParams calls its getters without checking.
	 */
	public void requestVoucherTotalNum(VoucherBean voucher) {
		HashMap paramsMap = new HashMap();
		paramsMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		paramsMap.put("voucher", voucher);
		start(paramsMap);
	}

	@Override
	protected List getPostParams() {
		HashMap hashMap = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) hashMap.get("appInfo");
		VoucherBean voucher = (VoucherBean) hashMap.get("voucher");
		// The token is read before any pairs are built but is sent only among the common pairs,
		// and only when it is not null.
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();

		List list = new ArrayList();
		PayUtils.addPairIfValid(list, "cfg", appInfo.appId);
		PayUtils.addEncodedPair(list, "nea", ZHLoginSDK.getInstance().getChannelId());
		PayUtils.addPairIfValid(list, "ixq", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(list, "dr", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(list, "sq", "1.1.9.6");
		// 代金券类型
		PayUtils.addPairIfValid(list, "vot", voucher.getVoucher_type());
		// 查询类型
		PayUtils.addPairIfValid(list, "st", voucher.getSearch_type());
		// Unlike the voucher list request, no page number is sent, and un comes last among the
		// business pairs.
		PayUtils.addEncodedPair(list, "un", ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId());

		// 获取加密参数链表
		List md5HashList = ZHEngyptor.buildParams(list, "uks").toNameValueList();

		// 公用参数
		List extraList = new ArrayList();
		if (token != null) {
			PayUtils.addPairIfValid(extraList, "token", token);
		}
		PayUtils.addEncodedPair(extraList, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(extraList, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());

		// 获取加密好的公用参数链表
		List rc4ConstantList = ZHEngyptor.encryptParams(extraList);

		md5HashList.addAll(rc4ConstantList);

		// 业务参数
		md5HashList.add(new BasicNameValuePair("a", "get_voucher_total_num"));

		return md5HashList;
	}

	@Override
	protected String getTag() {
		return "获取代金券总数量";
	}

	@Override
	protected TaskResult parseResponse(Object responseData, String response) throws JSONException {
		final TaskResult result = new TaskResult();
		final ApiResponse apiResponse = new ApiResponse(response);

		UserInfo userInfo = new UserInfo();
		// status starts as "0" and is reset to "0" when the key is absent, so parseInt below
		// always receives decimal digits on success. A reply with voucher_total_num 4 stores "4",
		// sets ZHUserInfo's voucher number to 4 and returns "4".
		userInfo.setStatus("0");
		if (apiResponse.resultCode == 1000) {
			result.success = true;
			if (apiResponse.result.has("voucher_total_num"))
				userInfo.setStatus(apiResponse.result.getInt("voucher_total_num") + "");
			else
				userInfo.setStatus("0");
			ZHUserInfo.getInstance().setVoucherNum(Integer.parseInt(userInfo.getStatus()));
			result.data = userInfo.getStatus();
		} else if (apiResponse.resultCode == 1001) {
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = apiResponse.error;
		} else if (apiResponse.resultCode == 1002) {
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = Messages.serverExceptionMessage;
		} else if (apiResponse.resultCode == 1003) {
			// 1003 also broadcasts the package name plus ".logout". Codes beyond 1003 return a
			// result with no fields assigned here.
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = Messages.sessionTimeoutMessage;
			// 发送注销广播
			final Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		}
		return result;
	}
}
