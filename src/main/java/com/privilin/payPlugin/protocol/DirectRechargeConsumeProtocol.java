/*
 * Submits a direct recharge-and-consume order and parses the reply into a PayOrder.
 * requestDirectRechargeConsume collects SDK state and the caller's arguments into a map and hands
 * it to start. getPostParams later reads that map back through getData() and encrypts most fields
 * as one group under key rj. It encrypts the voucher, device-id, yun and source fields as a second
 * group, then appends the plain action a=dorder. parseResponse maps result codes to a TaskResult,
 * filling a PayOrder with an optional WeChat pay request and heepay fields on success. On code
 * 1003 it also broadcasts a logout intent.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ServerConfig;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.EncryptedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.protocols.ApiResponse;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.order.PayOrder;
import com.privilin.payPlugin.order.PayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :直充直消协议
 * 提交参数：yx(用户名)，zc(token)，cc(orderid)，mm消费饺子个数，
 * sw商品名
 */
public final class DirectRechargeConsumeProtocol extends BaseProtocol
{

	public DirectRechargeConsumeProtocol(Context context)
	{
		super(ServerConfig.SERVER_URL, context);
	}

	/**
	 * Snapshots the current user name, token, app id and channel id at call time into the params
	 * map that getPostParams reads later. A user must be logged in, because userName is read from
	 * getCurrentUserInfo() without a check. voucher must be non-null, since getPostParams reads its id
	 * and type unconditionally.
	 */
	public final void requestDirectRechargeConsume(String orderId,/*用户订单号*/ String consumeCoins,/*消费金币数量*/ 
			String goodName, String goodDes,String other, /*透传参数*/ DeviceInfo deviceInfo/*手机信息*/, String payType, /*充值方式*/
			String userParam, String type19, String cardNum, String cardPwd,String cardFee, VoucherBean voucher)
	{
		// userName and token are read at this moment, so a later change of login state does not
		// alter a request that has already been started.
		ZHUserInfo userInfo = ZHLoginSDK.getInstance().getCurrentUserInfo();
		String token = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userName", userInfo.userName);
		param.put("token", token);
		param.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		param.put("consumeCoins", consumeCoins);
		param.put("goodName", goodName);
		param.put("goodDes", goodDes);
		param.put("other", other);
		param.put("user_orderid", orderId);
		param.put("devInfo", deviceInfo);
		param.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		param.put("pay_type", payType);
		param.put("userParam", userParam);
		param.put("type_19", type19);
		param.put("cardNum", cardNum);
		param.put("cardPwd", cardPwd);
		param.put("cardFee", cardFee);
		param.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		param.put("voucher", voucher);
		start(param);//参数承载
	}

	@Override
	protected List getPostParams()
	{
		// The keys read here must match exactly those written by requestDirectRechargeConsume; a
		// mistyped key yields null rather than an error.
		HashMap paramsHashMap = (HashMap) getData();
		String yx = (String) paramsHashMap.get("userName");//用户名
		String zc = (String) paramsHashMap.get("token");//登录token
		String mm = (String) paramsHashMap.get("consumeCoins");//消费饺子个数
		String sw = (String) paramsHashMap.get("goodName");//商品名
		String an = (String) paramsHashMap.get("goodDes");//商品描述
		String md = (String) paramsHashMap.get("other");//透传参数。
		String wb = (String) paramsHashMap.get("appId");//应用id
		String cc = (String) paramsHashMap.get("user_orderid");
		DeviceInfo deviceInfo = (DeviceInfo) paramsHashMap.get("devInfo");
		String cl = (String) paramsHashMap.get("channelID");
		String pt = (String) paramsHashMap.get("pay_type");//充值方式
		String up = (String) paramsHashMap.get("userParam");//用户透传参数
		String at = (String) paramsHashMap.get("type_19");
		// Fixed string, sent as wca in the first encrypted group.
		String ag = "1.1.9.6";
		String dm = (String) paramsHashMap.get("cardNum");//号码，对应充值卡卡号
		String dn = (String) paramsHashMap.get("cardPwd");//密码，对应充值卡密码
		String cf = (String) paramsHashMap.get("cardFee");//面值，对应充值卡类型
		String yun_source = null;
		// yun_source is captured only when the pay SDK reports ready at this point; otherwise it
		// stays null, and the yun_source pair is not added further down.
		if(ZHLoginSDK.getInstance().isPaySdkReady()) {
			yun_source = LoginMessenger.getInstance().getMid();
		}
		
		VoucherBean voucher = (VoucherBean) paramsHashMap.get("voucher");
		
		ArrayList<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
		PayUtils.addEncodedPair(
				paramPairs, "yx",
				yx);
		PayUtils.addPairIfValid(paramPairs, "zc",
				zc);
		PayUtils.addPairIfValid(paramPairs, "cc",
				cc);
		PayUtils.addPairIfValid(paramPairs, "mm",
				mm);
		PayUtils.addPairIfValid(paramPairs, "sw",
				sw);
		PayUtils.addPairIfValid(paramPairs, "an",
				an);
		PayUtils.addPairIfValid(paramPairs, "md",
				md);
		PayUtils.addPairIfValid(paramPairs, "wb",
				wb);
		// Here div and fc are both derived from the caller-supplied DeviceInfo rather than from
		// the SDK session protocol.
		PayUtils.addPairIfValid(paramPairs, "div",
				PayUtils.buildDeviceParams(deviceInfo));
		PayUtils.addPairIfValid(paramPairs, "fc",
				PayUtils.buildAccountParams(deviceInfo));
		PayUtils.addEncodedPair(
				paramPairs, "up",
				up);
		PayUtils.addEncodedPair(
				paramPairs, "cl",
				cl);
		PayUtils.addPairIfValid(paramPairs, "pt",
				pt);
		PayUtils.addPairIfValid(paramPairs, "at",
				at);
		PayUtils.addPairIfValid(paramPairs, "dm",
				dm);
		PayUtils.addPairIfValid(paramPairs, "dn",
				dn);
		PayUtils.addPairIfValid(paramPairs, "cf",
				cf);
		PayUtils.addPairIfValid(paramPairs, "wca",
				ag);
		
		
		// Every pair above is packed under key "rj"; the voucher, device-id, yun and source pairs
		// form a second group that is encrypted on its own.
		EncryptedParams encryptedParams = ZHEngyptor.buildParams(
				paramPairs, "rj");
		List params = encryptedParams.toNameValueList();
		
		
		ArrayList<BasicNameValuePair> voucherPairs = new ArrayList<BasicNameValuePair>();
		PayUtils.addPairIfValid(
				voucherPairs, "vi", voucher.getId());
		PayUtils.addPairIfValid(
				voucherPairs, "vot", voucher.getVoucher_type());
		// did is read from the named system property each time params are built.
		PayUtils.addPairIfValid(
				voucherPairs, "did", SystemProperties.get("ro.droid4x.did"));
		// Three cases set yun: a ready pay SDK gives "1"; otherwise a login package gives "0" plus
		// yun_source when it was captured; anything else gives "0" alone. For example, a non-login
		// package with the SDK not ready sends only yun=0.
		if(ZHLoginSDK.getInstance().isPaySdkReady())
		{
			PayUtils.addPairIfValid(voucherPairs, "yun", "1");
			if(yun_source != null)
				PayUtils.addPairIfValid(
						voucherPairs, "yun_source", yun_source);
		}else if(PayUtils.isLoginPackage(context))//登录包时yun字段传0 并增加yun_source字段
		{
			PayUtils.addPairIfValid(
					voucherPairs, "yun", "0");
			if(yun_source != null)
				PayUtils.addPairIfValid(
						voucherPairs, "yun_source", yun_source);
		}else
		{
			PayUtils.addPairIfValid(
					voucherPairs, "yun", "0");
		}
		// oc carries the init channel id, separate from the cl channel id sent in the first group.
		PayUtils.addEncodedPair(
				voucherPairs, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addPairIfValid(voucherPairs, "request_source", ZHLoginSDK.getInstance().getAppInfo().getSource());
		List voucherList = ZHEngyptor.encryptParams(voucherPairs);
		// Requires the list from toNameValueList to be modifiable, since both addAll and add
		// follow.
		params.addAll(voucherList);
		
		
		// Added after both encryption steps, so the action value travels exactly as written.
		params.add(new BasicNameValuePair("a", "dorder"));
		return params;
	}

	@Override
	protected String getTag()
	{
		return "直充直消";
	}

	@Override
	protected TaskResult parseResponse(Object context, String responseString) throws JSONException
	{
		TaskResult tr = new TaskResult();
		ApiResponse apiResponse = new ApiResponse(responseString);
		// Only 1000 succeeds; if result is null, data stays null, so callers must check tr.data
		// before casting it to PayOrder.
		if (apiResponse.resultCode == 1000) {
			tr.success = true;
			if (apiResponse.result != null) {
				// orderid is mandatory; its absence throws JSONException out of parseResponse.
				String orderid=apiResponse.result.getString("orderid");
				PayOrder payOrder=new PayOrder();
				payOrder.setOrderId(orderid);
				if(apiResponse.result.has("pay_request_url")){
					String payUrl=apiResponse.result.getString("pay_request_url");
					// The pay URL is kept in PayOrder's productName field.
					payOrder.setProductName(payUrl);
				}
				if(apiResponse.result.has("order_money_except_voucher_amount")){
					// Float.valueOf turns "12.50" into 12.5f, which is stored through
					// setExchangeRate; a non-numeric string throws NumberFormatException, which is
					// not a JSONException.
					Float orderAmount=Float.valueOf(apiResponse.result.getString("order_money_except_voucher_amount"));
					payOrder.setExchangeRate(orderAmount);
				}
					
				if(apiResponse.result.has("weixin")){
					// Once weixin is present, all seven of its fields are required; a missing one
					// throws JSONException and fails the whole parse.
					JSONObject weixinJsonObject = apiResponse.result.getJSONObject("weixin");
					if(weixinJsonObject != null) {
						PayRequest payRequest = new PayRequest();
						String orderId = apiResponse.result.getString("orderid");
						payRequest.setAppId(weixinJsonObject.getString("appid"));
						payRequest.setPartnerId(weixinJsonObject.getString("partnerid"));
						payRequest.setPrepayId(weixinJsonObject.getString("prepayid"));
						payRequest.setNonceStr(weixinJsonObject.getString("noncestr"));
						// getLong accepts a JSON number or a numeric string, so "42" yields 42L.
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
				tr.data = payOrder;
			}
		} else if (apiResponse.resultCode == 1001) {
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
			// The parameter named context shadows the field, so this.context is needed to reach
			// the Android Context; the action is the package name followed by ".logout".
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
