/*
 * Sends a coin consume order to ServerConfig.SERVER_URL. requestConsume gathers user, token, app,
 * order, device and voucher values into a map and hands it to start. getPostParams reads that map
 * back through getData and builds the form in three parts: an encrypted main block, a separately
 * encrypted voucher and source block, and a plain action pair. parseResponse turns the server's
 * result code into a TaskResult.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ServerConfig;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CoinConsumeProtocol extends BaseProtocol
{

	public CoinConsumeProtocol(Context context)
	{
		super(ServerConfig.SERVER_URL, context);
	}

	/**
	 * Like requestDirectRechargeConsume but without pay type or card fields. It requires a
	 * logged-in user and a non-null voucher, which getPostParams dereferences.
	 */
	public final void requestConsume(String orderId,/*用户订单号*/ String consumeCoins,/*消费金币数量*/ 
			String goodName, String goodDes,String other, /*透传参数*/ DeviceInfo deviceInfo/*手机信息*/,
			String userParam, VoucherBean voucher)
	{	
		ZHUserInfo userInfo = ZHLoginSDK.getInstance().getCurrentUserInfo();
		// The token is sent as tk; this class does not check it before sending.
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userName", userInfo.userName);
		// The pwd entry is always null here, so hn in getPostParams is null for requests built by this
		// method.
		param.put("pwd", null);
		param.put("token", token);
		param.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		param.put("consumeCoins", consumeCoins);
		param.put("goodName", goodName);
		param.put("goodDes", goodDes);
		param.put("other", other);
		param.put("user_orderid", orderId);
		param.put("devInfo", deviceInfo);
		param.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		param.put("userParam", userParam);
		param.put("voucher", voucher);
		// start keeps this map as the task data that getPostParams reads back. Every key put here
		// must match a key read there; for example, user_orderid is sent as ud.
		start(param);//参数承载
	}

	@Override
	protected List getPostParams()
	{
		// Values are cast by key, so a wrong type under any key, such as a non-String channelID,
		// throws ClassCastException while the request is built.
		HashMap paramsHashMap = (HashMap) getData();
		String gx = (String) paramsHashMap.get("userName");//用户名
		String hn = (String) paramsHashMap.get("pwd");//密码
		// Fixed acs value, sent in the encrypted main block.
		String acs = "1.1.9.6";
		// wb is set only when the pay SDK is ready, and it is the only source of yun_source below.
		String wb = null;
		if(ZHLoginSDK.getInstance().isPaySdkReady())
			wb = LoginMessenger.getInstance().getMid();
		String xz = (String) paramsHashMap.get("consumeCoins");//消费饺子个数
		String wh = (String) paramsHashMap.get("goodName");//商品名
		String cd = (String) paramsHashMap.get("goodDes");//商品描述
		String yn = (String) paramsHashMap.get("other");//透传参数。
		String sd = (String) paramsHashMap.get("appId");//应用appId
		String ud = (String) paramsHashMap.get("user_orderid");
		DeviceInfo deviceInfo = (DeviceInfo) paramsHashMap.get("devInfo");
		String cl = (String) paramsHashMap.get("channelID");
		String km = (String) paramsHashMap.get("userParam");//用户透传参数
		String tk = (String) paramsHashMap.get("token");//登录验证token

		VoucherBean voucher = (VoucherBean) paramsHashMap.get("voucher");
		
		
		// Main block, encrypted under "jx". The voucher group is encrypted separately and appended
		// after it.
		ArrayList<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
		// Pairs go into the list in this order before buildParams runs. gx, hn, km and cl use
		// addEncodedPair; the rest use addPairIfValid.
		PayUtils.addEncodedPair(
				paramPairs, "gx",
				gx);
		PayUtils.addEncodedPair(
				paramPairs, "hn",
				hn);
		PayUtils.addPairIfValid(
				paramPairs, "ud",
				ud);
		PayUtils.addPairIfValid(
				paramPairs, "xz",
				xz);
		PayUtils.addPairIfValid(
				paramPairs, "wh",
				wh);
		PayUtils.addPairIfValid(
				paramPairs, "cd",
				cd);
		PayUtils.addPairIfValid(
				paramPairs, "yn",
				yn);
		PayUtils.addPairIfValid(
				paramPairs, "sd",
				sd);
		// div and fc are both derived from the same DeviceInfo, so a null devInfo reaches both
		// builders.
		PayUtils.addPairIfValid(
				paramPairs, "div",
				PayUtils.buildDeviceParams(deviceInfo));
		PayUtils.addPairIfValid(
				paramPairs, "fc",
				PayUtils.buildAccountParams(deviceInfo));
		PayUtils.addEncodedPair(
				paramPairs, "km",
				km);
		PayUtils.addEncodedPair(
				paramPairs, "cl",
				cl);
		PayUtils.addPairIfValid(
				paramPairs, "tk",
				tk);
		PayUtils.addPairIfValid(
				paramPairs, "acs",
				acs);
		EncryptedParams encryptedParams = ZHEngyptor.buildParams(
				paramPairs, "jx");
		// params must accept additions, since the voucher pairs and the action pair are appended
		// to it below.
		List params = encryptedParams.toNameValueList();
		
		
		ArrayList<BasicNameValuePair> voucherPairs = new ArrayList<BasicNameValuePair>();
		// Only the voucher's id and voucher_type are sent; its amount, title, times and search
		// fields are not part of this request.
		PayUtils.addPairIfValid(
				voucherPairs, "vi", voucher.getId());
		PayUtils.addPairIfValid(
				voucherPairs, "vot", voucher.getVoucher_type());
		PayUtils.addPairIfValid(
				voucherPairs, "did", SystemProperties.get("ro.droid4x.did"));
		// yun is "1" only when the pay SDK is ready; both other branches send "0".
		if(ZHLoginSDK.getInstance().isPaySdkReady())
		{
			PayUtils.addPairIfValid(voucherPairs, "yun", "1");
			if(wb != null)
				PayUtils.addPairIfValid(
						voucherPairs, "yun_source", wb);
		}else if(PayUtils.isLoginPackage(context))//登录包时yun字段传0 并增加yun_source字段
		{
			PayUtils.addPairIfValid(
					voucherPairs, "yun", "0");
			if(wb != null)
				PayUtils.addPairIfValid(
						voucherPairs, "yun_source", wb);
		}else
		{
			PayUtils.addPairIfValid(
					voucherPairs, "yun", "0");
		}
		// request_source and oc come from SDK-wide app and channel state, not from the request
		// map.
		PayUtils.addPairIfValid(voucherPairs, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		PayUtils.addEncodedPair(
				voucherPairs, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		// Encrypted with encryptParams and no block name, unlike the main block built under "jx".
		List voucherList = ZHEngyptor.encryptParams(voucherPairs);
		params.addAll(voucherList);
		
		
		// Appended outside encryption, so the action name is sent as given.
		params.add(new BasicNameValuePair("a", "xorder_consume"));
		return params;
	}

	@Override
	protected String getTag()
	{
		return "消费";
	}

	@Override
	protected TaskResult parseResponse(Object context, String responseString) throws JSONException
	{
		TaskResult tr = new TaskResult();
		ApiResponse apiResponse = new ApiResponse(responseString);
		// Mapping: 1000 is success. 1001 keeps the server's error text, with code 1001 or 5. 1002
		// gets fixed server-exception text. 1003 gets session-timeout text and a logout broadcast.
		// Any other code keeps the server's code and error.
		if (apiResponse.resultCode == 1000) {
			tr.success = true;
			// On success, data is the "money" string from the body, or stays null if there is no
			// body.
			if (apiResponse.result != null) {
				// getString throws JSONException when money is absent, and the throws clause
				// passes that to the caller instead of returning a failed result.
				tr.data = apiResponse.result.getString("money");
			}
		} else if (apiResponse.resultCode == 1001) {
			// Example: resultCode 1001 with result {"result":"5"} gives code 5 and the server's
			// error text, while a result of "3" keeps code 1001.
			tr.success = false;
			// On 1001 with a result body whose "result" field is "5", code becomes 5 instead of
			// 1001, so callers can tell this case from other 1001 failures.
			if(apiResponse.result != null && "5".equals(apiResponse.result.optString("result")))
				tr.code = 5;
			else
				tr.code = apiResponse.resultCode;
			tr.message = apiResponse.error;
		} else if (apiResponse.resultCode == 1002) {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			// For 1002 the server's error text is replaced by the fixed serverExceptionMessage.
			tr.message = Messages.serverExceptionMessage;
		} else if (apiResponse.resultCode == 1003) {
			// Session timeout also broadcasts the action "<package>.logout".
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = Messages.sessionTimeoutMessage;
			//发通知，告诉登录那边登出
			Intent intent = new Intent();
			// The action is built from this app's own package name, so only receivers registered
			// for that exact string receive it.
			intent.setAction(this.context.getPackageName() + ".logout");
			this.context.sendBroadcast(intent);
		} else {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = apiResponse.error;
		}
		// success is set explicitly on every branch, so callers can rely on it for any result
		// code.
		return tr;
	}
}
