/*
 * Requests one page of vouchers with the get_vouchers action and packs the reply into a UserInfo
 * used as a carrier. getPostParams expects the request data to be a HashMap with appInfo and a
 * VoucherBean query, whose voucher type, search type and page number are sent. parseResponse
 * reuses UserInfo's token field for total_page_num, its status field for voucher_num and its list
 * for the parsed VoucherBean entries. A 1003 code broadcasts a logout intent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.UserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取代金券列表
 */
public final class VoucherListProtocol extends BaseProtocol {

	public VoucherListProtocol(Context _context) {
		super(ProtocolConstants.SERVER_ADDRESS, _context);
	}

	@Override
	protected List getPostParams() {
		HashMap hashMap = (HashMap) getData();
		SdkAppInfo appInfo = (SdkAppInfo) hashMap.get("appInfo");
		// voucher must be present, since its getters supply the vot, st and pm values below
		// without a null check.
		VoucherBean voucher = (VoucherBean) hashMap.get("voucher");

		List list = new ArrayList();
		PayUtils.addPairIfValid(list, "cfg", appInfo.appId);
		PayUtils.addEncodedPair(list, "nea", ZHLoginSDK.getInstance().getChannelId());
		PayUtils.addPairIfValid(list, "ixq", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(list, "dr", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(list, "sq", "1.1.9.6");
		// un comes from the current user info and goes through addEncodedPair. UserInfoProtocol
		// sends the same key through addPairIfValid.
		PayUtils.addEncodedPair(list, "un", ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId());
		// 代金券类型
		PayUtils.addPairIfValid(list, "vot", voucher.getVoucher_type());
		// 查询类型
		PayUtils.addPairIfValid(list, "st", voucher.getSearch_type());
		// 分页属性
		PayUtils.addPairIfValid(list, "pm", voucher.getPagenum());

		// 获取加密参数链表
		List md5HashList = ZHEngyptor.buildParams(list, "uks").toNameValueList();

		// The token is read after the business pairs are encrypted and is used only among the
		// common pairs; a null token is left out.
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();

		// 公用参数
		List extraList = new ArrayList();
		if (token != null) {
			PayUtils.addPairIfValid(extraList, "token", token);
		}
		PayUtils.addEncodedPair(extraList, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(extraList, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());

		// 获取加密好的公用参数链表
		List rc4ConstantList = ZHEngyptor.encryptParams(extraList);

		// The final list order is encrypted business pairs, encrypted common pairs, then the
		// unencrypted action pair a=get_vouchers.
		md5HashList.addAll(rc4ConstantList);

		// 业务参数
		md5HashList.add(new BasicNameValuePair("a", "get_vouchers"));

		return md5HashList;
	}

	@Override
	protected String getTag() {
		return "代金券列表查询";
	}

	@Override
	protected TaskResult parseResponse(Object responseData, String response) throws JSONException {
		final TaskResult result = new TaskResult();
		final ApiResponse apiResponse = new ApiResponse(response);

		// The list is created before the code check, so a success reply with no vouchers still
		// returns a UserInfo whose getList() is empty, not null.
		UserInfo userInfo = new UserInfo();
		userInfo.setList(new ArrayList());
		// Starting from an empty array means a success reply without voucher_list yields zero
		// vouchers instead of an exception.
		JSONArray voucherArray = new JSONArray();
		if (apiResponse.resultCode == 1000) {
			result.success = true;
			// Both counts are kept as text in unrelated UserInfo fields. A reply with
			// total_page_num 3 leaves getToken() returning "3", and voucher_num 27 leaves
			// getStatus() returning "27".
			if (apiResponse.result.has("total_page_num")) {
				userInfo.setToken(apiResponse.result.getString("total_page_num"));
			}
			if (apiResponse.result.has("voucher_num")) {
				userInfo.setStatus(apiResponse.result.getString("voucher_num"));
			}
			if (apiResponse.result.has("voucher_list")) {
				voucherArray = apiResponse.result.getJSONArray("voucher_list");
			}
			// Each voucher keeps only the string fields present in its object and is appended in
			// reply order.
			for (int i = 0; i < voucherArray.length(); i++) {
				VoucherBean voucherBean = new VoucherBean();
				if (voucherArray.getJSONObject(i).has("id")) {
					voucherBean.setId(voucherArray.getJSONObject(i).getString("id"));
				}
				if (voucherArray.getJSONObject(i).has("title")) {
					voucherBean.setTitle(voucherArray.getJSONObject(i).getString("title"));
				}
				if (voucherArray.getJSONObject(i).has("type")) {
					voucherBean.setType(voucherArray.getJSONObject(i).getString("type"));
				}
				if (voucherArray.getJSONObject(i).has("amount")) {
					voucherBean.setAmount(voucherArray.getJSONObject(i).getString("amount"));
				}
				if (voucherArray.getJSONObject(i).has("app_num")) {
					voucherBean.setApp_num(voucherArray.getJSONObject(i).getString("app_num"));
				}
				if (voucherArray.getJSONObject(i).has("app_name")) {
					voucherBean.setApp_name(voucherArray.getJSONObject(i).getString("app_name"));
				}
				if (voucherArray.getJSONObject(i).has("begin_time")) {
					voucherBean.setBegin_time(voucherArray.getJSONObject(i).getString("begin_time"));
				}
				if (voucherArray.getJSONObject(i).has("end_time")) {
					voucherBean.setEnd_time(voucherArray.getJSONObject(i).getString("end_time"));
				}
				userInfo.getList().add(voucherBean);
			}
			result.data = userInfo;
		} else if (apiResponse.resultCode == 1001) {
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = apiResponse.error;
		} else if (apiResponse.resultCode == 1002) {
			result.success = false;
			result.code = apiResponse.resultCode;
			result.message = Messages.serverExceptionMessage;
		} else if (apiResponse.resultCode == 1003) {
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
