/*
 * Creates a recharge order on the server and reads back a PayOrder. getPostParams reads a String
 * map from getData(). It packs user, token, amount, card and session-derived fields, a fixed
 * version string and the channel id under key qh. Recharge type, scene, device id, source and init
 * channel id are encrypted as a second group, and the plain action a=corder is appended.
 * parseResponse uses fixed messages for codes 1002 and 1003 and broadcasts a logout intent on
 * 1003. On success, data is always a PayOrder, even when the server sends no result object.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ServerConfig;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.order.PayOrder;
import com.privilin.payPlugin.order.PayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RechargeProtocol extends BaseProtocol
{
	
	public RechargeProtocol(Context context)
	{
		super(ServerConfig.SERVER_URL, context);
	}

	@Override
	protected List getPostParams() {
		// getData() must be a HashMap with String values; any other type throws
		// ClassCastException, and a missing key yields null.
		HashMap paramsHashMap = (HashMap) getData();
		String fb = (String) paramsHashMap.get("userName");//用户名
		String gx = (String) paramsHashMap.get("token");//登录token
		String gl = (String) paramsHashMap.get("payCoins");//饺子个数
		String lz = (String) paramsHashMap.get("payType");//交易类型
		String km = (String) paramsHashMap.get("other");//透传参数。
		String ls = (String) paramsHashMap.get("appId");//应用id
		String at = (String) paramsHashMap.get("type_19");
		String dm = (String) paramsHashMap.get("cardNum");//充值卡卡号
		String dn = (String) paramsHashMap.get("cardPwd");//充值卡密码
		String rechargeType = (String) paramsHashMap.get("rechargeType");//充值方式
		String rechargeReturnCardId=(String) paramsHashMap.get("rechargeReturnCardId");//充返现卡id
		String clientScene = (String) paramsHashMap.get("clientscene");//区分充值来源
		
		ArrayList<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
		PayUtils.addEncodedPair(paramPairs, "fb", fb);
		PayUtils.addPairIfValid(paramPairs, "gx", gx);
		PayUtils.addPairIfValid(paramPairs, "gl", gl);
		PayUtils.addPairIfValid(paramPairs, "lz", lz);
		PayUtils.addPairIfValid(paramPairs, "km", km);
		PayUtils.addPairIfValid(paramPairs, "ls", ls);
		PayUtils.addPairIfValid(paramPairs, "at", at);
		PayUtils.addPairIfValid(paramPairs, "dm", dm);
		PayUtils.addPairIfValid(paramPairs, "dn", dn);
		// sss and nnf are derived from the SDK's session protocol, not from the map.
		PayUtils.addPairIfValid(paramPairs, "sss", PayUtils.buildAccountParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		PayUtils.addPairIfValid(paramPairs, "nnf", PayUtils.buildDeviceParams(ZHLoginSDK.getInstance().getSessionProtocol()));
		// Fixed string, sent as dfs in the first encrypted group.
		PayUtils.addPairIfValid(paramPairs, "dfs", "1.1.9.6");
		// dps carries getChannelId(), while oc in the second group carries getInitChannelId().
		PayUtils.addEncodedPair(paramPairs, "dps", ZHLoginSDK.getInstance().getChannelId());
		
		// Every pair above is packed under key "qh"; the recharge-type and source pairs below are
		// encrypted separately.
		EncryptedParams encryptedParams = ZHEngyptor.buildParams(paramPairs, "qh");
		
		ArrayList<BasicNameValuePair> sourcePairs = new ArrayList<BasicNameValuePair>();
		PayUtils.addPairIfValid(sourcePairs, "rt", rechargeType);
		// ri is sent only when rechargeType is exactly "2"; a value of "1" or null skips it, and
		// calling equals on the literal keeps a null type from throwing.
		if("2".equals(rechargeType))
			PayUtils.addPairIfValid(sourcePairs, "ri", rechargeReturnCardId);
		PayUtils.addPairIfValid(sourcePairs, "cs", clientScene);
		PayUtils.addPairIfValid(sourcePairs, "did", SystemProperties.get("ro.droid4x.did"));
		PayUtils.addPairIfValid(sourcePairs, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		PayUtils.addEncodedPair(sourcePairs, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		
		// Must be a modifiable list, since addAll and add follow.
		List params = encryptedParams.toNameValueList();
		List sourceList = ZHEngyptor.encryptParams(sourcePairs);
		params.addAll(sourceList);
		
		
		// Added after encryption, so the action value is sent as written.
		params.add(new BasicNameValuePair("a", "corder"));
		return params;
	}

	@Override
	protected String getTag() {
		return "充值";
	}

	@Override
	protected TaskResult parseResponse(Object context, String responseString) throws JSONException {
		TaskResult tr = new TaskResult();
		ApiResponse apiResponse = new ApiResponse(responseString);
		if (apiResponse.resultCode == 1000) {
			tr.success = true;
			// The PayOrder is created before the null check, so a 1000 reply always yields a
			// non-null PayOrder, left at its defaults when result is null.
			PayOrder payOrder=new PayOrder();
			if (apiResponse.result != null) {
				// orderid and money are required; getDouble accepts 99.5 or "99.5" and throws
				// JSONException when the value is absent or non-numeric.
				payOrder.setOrderId(apiResponse.result.getString("orderid"));
				payOrder.setAmount(apiResponse.result.getDouble("money"));
				if(apiResponse.result.has("pay_request_url")){
					String payUrl=apiResponse.result.getString("pay_request_url");
					payOrder.setProductName(payUrl);
				}
				
				if(apiResponse.result.has("can_use_return_card")){//是否能使用优惠卷
					String returnCardStatus=apiResponse.result.getString("can_use_return_card");
				}
				
				if(apiResponse.result.has("weixin")){
					// Once weixin is present, all seven of its fields are required; any missing
					// one throws JSONException and fails the parse.
					JSONObject weixinJsonObject = apiResponse.result.getJSONObject("weixin");
					if(weixinJsonObject != null) {
						PayRequest payRequest = new PayRequest();
						String orderId = apiResponse.result.getString("orderid");
						payRequest.setAppId(weixinJsonObject.getString("appid"));
						payRequest.setPartnerId(weixinJsonObject.getString("partnerid"));
						payRequest.setPrepayId(weixinJsonObject.getString("prepayid"));
						payRequest.setNonceStr(weixinJsonObject.getString("noncestr"));
						payRequest.setTimestamp(weixinJsonObject.getLong("timestamp"));
						payRequest.setPackageName(weixinJsonObject.getString("package"));
						payRequest.setSign(weixinJsonObject.getString("sign"));
						payOrder.setRequest(payRequest);
					}
				}
				
				if(apiResponse.result.has("heepay_weixin")){
					JSONObject heePayjsonObject = apiResponse.result.getJSONObject("heepay_weixin");
					if(heePayjsonObject != null) {
						// token_id is stored as callbackUrl and agent_id as returnUrl.
						payOrder.setCallbackUrl(heePayjsonObject.getString("token_id"));
						payOrder.setReturnUrl(heePayjsonObject.getString("agent_id"));
					}
				}
			}
			tr.data = payOrder;
		} else if (apiResponse.resultCode == 1001) {
			// Code 1001 and any unlisted code are handled alike and pass the server's error text
			// through.
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = apiResponse.error;
		} else if (apiResponse.resultCode == 1002) {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = Messages.serverExceptionMessage;
		} else if (apiResponse.resultCode == 1003) {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = Messages.sessionTimeoutMessage;
			//发通知，告诉登录那边登出
			Intent intent = new Intent();
			// The context parameter shadows the field, so this.context is the Android Context used
			// to send the "<package>.logout" broadcast.
			intent.setAction(this.context.getPackageName() + ".logout");
			this.context.sendBroadcast(intent);
		} else {
			tr.success = false;
			tr.code = apiResponse.resultCode;
			tr.message = apiResponse.error;
		}
		return tr;
	}
}
