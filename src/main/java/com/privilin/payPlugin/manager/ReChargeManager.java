/*
 * Drives an in-app recharge, from the login check through to refreshing the user's coin balance.
 * recharge starts RechargeProtocol to create an order, and onResult then dispatches by payType to
 * Alipay, UnionPay, card, web (MO9/PP), WeChat or a handler message. Alipay, card and UnionPay
 * results (through onPayResult) lead to submitPaySuccess, which starts OrderVerifyProtocol; a
 * verified order then starts GetPlatformCoinsProtocol. Every outcome reaches the caller only as a
 * Handler message, so setHandler must come first. Per-payment state lives in fields shared by
 * these methods, and release clears the activity and application, resets retryCount and stops all
 * three protocols.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.GetPlatformCoinsProtocol;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.infos.AlipayOrderBuilder;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.order.PayOrder;
import com.privilin.payPlugin.order.PayRequest;
import com.privilin.payPlugin.protocol.OrderVerifyProtocol;
import com.privilin.payPlugin.protocol.RechargeProtocol;
import com.privilin.payPlugin.utils.PayType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public final class ReChargeManager implements TaskListener {
	private Application application;
	Activity activity;
	private AlipayPayTask alipayTask = null;

	/**
	 * Verification attempts left: while it is above 1, a pending or failed verification sleeps 2.5
	 * s, resubmits and decrements it. Starting from 5, the values go 5, 4, 3, 2 and then 1, so
	 * there are four resubmissions before the final error; release sets it back to 5.
	 */
	private int retryCount = 5;

	private RechargeProtocol rechargeProtocol;

	private OrderVerifyProtocol orderProtocol;

	private GetPlatformCoinsProtocol userInfoProtocol;

	/**
	 * Becomes true only when a WeChat request was actually sent; it is exposed through
	 * getWeixinPaying and clearWeixinPaying.
	 */
	private boolean weixinPaying = false;

	/**
	 * Taken from the order returned by RechargeProtocol and reused for every verification call,
	 * including retries.
	 */
	private String orderNo;

	private float goodPrice;

	/**
	 * The channel index string chosen in recharge; onResult compares it with the PayType indices,
	 * and it is sent as the verification type.
	 */
	private String payType;
	/**
	 * Null until setHandler is called; every status and error path sends to it, so nothing may run
	 * before it is set.
	 */
	Handler handler = null;
	/**
	 * Set only by setActivity and used only as the UnionPay launch context, separate from
	 * activity.
	 */
	private Activity unionActivity;
	/**
	 * Registered by begin when no user is logged in. Once the login view closes, it opens the
	 * recharge screen only if the status is 5, the value isLoggedIn treats as logged in, and it
	 * unregisters itself either way.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ZH_LOGINVIEW_CLOSED")) {
				if (ZHLoginSDK.getInstance().getStatus() == 5)
					openRechargeView();
				unregisterLoginReceiver();
			}
		}

	};

	/**
	 * All three protocols report to this object's onResult, which tells them apart by reference.
	 */
	public ReChargeManager(Context context) {
		rechargeProtocol = new RechargeProtocol(context);
		rechargeProtocol.addListener(this);
		orderProtocol = new OrderVerifyProtocol(context);
		orderProtocol.addListener(this);
		userInfoProtocol = new GetPlatformCoinsProtocol(context);
		userInfoProtocol.addListener(this);
	}

	/**
	 * The activity is stored before isLoggedIn because that method passes it to the login call (the
	 * float window shown after the login needs an Activity).
	 */
	public final void begin(Activity activity1) {
		activity = activity1;
		if (application == null)
			application = activity1.getApplication();
		// When this returns false, isLoggedIn has already started the login, so the receiver waits
		// for that view to close.
		if (isLoggedIn())
			openRechargeView();
		else
			activity1.registerReceiver(receiver, new IntentFilter(
					"ZH_LOGINVIEW_CLOSED"));
		return;
	}

	/**
	 * Returns false only when no user is logged in; then error 102 is posted and isLoggedIn starts
	 * the login. If RechargeProtocol is not in Stop status, the call only stops it and starts no
	 * new order, yet still returns true.
	 */
	public final boolean recharge(float f, Activity activity1, String s,
			String s1, String s2, String s3, String s4, String s5, String s6) {
		boolean flag;
		// activity and payType are stored before the login check: isLoggedIn uses activity, and
		// onResult later reads payType.
		activity = activity1;
		payType = s;
		if (application == null)
			application = activity1.getApplication();
		if (!isLoggedIn()) {
			ZHErrorInfo zherrorinfo = new ZHErrorInfo();
			zherrorinfo.code = 102;
			zherrorinfo.desc = "\u5145\u503c\u5931\u8d25\uff0c\u7528\u6237\u672a\u767b\u5f55";
			Message message = new Message();
			message.obj = zherrorinfo;
			message.what = 105;
			handler.sendMessage(message);
			flag = false;
		} else if (rechargeProtocol.getStatus() == AsyncTask.EStatus.Stop) {
			RechargeProtocol rechargeprotocol1 = rechargeProtocol;
			String s7 = ZHLoginSDK.getInstance().getCurrentUserInfo().userName;
			String s8 = ZHLoginSDK.getInstance().getStatusHandler().getToken();
			String s9 = ZHLoginSDK.getInstance().getAppInfo().appId;
			// The amount is sent in Float.toString form, e.g. 6f becomes "6.0".
			String s10 = Float.toString(f);
			String s11 = payType;
			String s12 = ZHLoginSDK.getInstance().getAppInfo().packageName;
			String s13 = s5;
			String s14 = s4;
			String s15 = s3;
			String s16 = s2;
			String s17 = s1;
			String s18 = s12;
			String s19 = s11;
			String s20 = s10;
			String s21 = s9;
			String s22 = s8;
			String s23 = s7;
			RechargeProtocol rechargeprotocol = rechargeprotocol1;
			// The positional arguments map to keys: s1 to type_19, s2 to cardNum, s3 to cardPwd,
			// s4 to rechargeType, s5 to rechargeReturnCardId and s6 to clientscene; the app
			// package name goes under other.
			HashMap hashmap = new HashMap();
			hashmap.put("userName", s23);
			hashmap.put("token", s22);
			hashmap.put("appId", s21);
			hashmap.put("payCoins", s20);
			hashmap.put("payType", s19);
			hashmap.put("other", s18);
			hashmap.put("type_19", s17);
			hashmap.put("cardNum", s16);
			hashmap.put("cardPwd", s15);
			hashmap.put("rechargeType", s14);
			hashmap.put("rechargeReturnCardId", s13);
			hashmap.put("clientscene", s6);
			rechargeprotocol.start(hashmap);
			// Message 101 marks the order request as in flight; the order itself arrives later in
			// onResult.
			handler.sendEmptyMessage(101);
			flag = true;
		} else {
			rechargeProtocol.stop();
			flag = true;
		}
		return flag;
	}

	/**
	 * Has a side effect: when the status is not 5 it starts login with the stored activity and
	 * returns false.
	 */
	private boolean isLoggedIn() {
		boolean flag;
		if (ZHLoginSDK.getInstance().getStatus() != 5) {
			ZHLoginSDK.getInstance().login(null, activity);
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	final void openRechargeView() {
		Intent intent;
		intent = new Intent();
		// 0x20000000 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so a recharge screen already on top is
		// reused; its result returns to activity under request code 1001.
		intent.setFlags(0x20000000);
		intent.setClass(activity, ZHReChargeActivity.class);
		activity.startActivityForResult(intent, 1001);
		return;
	}

	/**
	 * Posts 103 and then asks the server to verify orderNo with a fixed status of "1". onResult
	 * calls this again on each retry, so it resends the same orderNo, goodPrice and payType.
	 */
	public final void submitPaySuccess() {
		handler.sendEmptyMessage(103);
		OrderVerifyProtocol orderverifyprotocol = orderProtocol;
		String s = ZHLoginSDK.getInstance().getCurrentUserInfo().userName;
		String s1 = ZHLoginSDK.getInstance().getStatusHandler().getToken();
		String s2 = ZHLoginSDK.getInstance().getAppInfo().appId;
		String s3 = orderNo;
		// Two decimals: a goodPrice of 6.5 is sent as "6.50".
		String s4 = String.format("%.2f", new Object[] { Float
				.valueOf(goodPrice) });
		String s5 = payType;
		String s6 = "\u65e0";
		String s7 = s1;
		String s8 = "1";
		String s9 = s2;
		String s10 = s3;
		String s11 = s7;
		String s12 = s;
		OrderVerifyProtocol orderverifyprotocol1 = orderverifyprotocol;
		HashMap hashmap = new HashMap();
		hashmap.put("userName", s12);
		hashmap.put("token", s11);
		hashmap.put("appId", s9);
		hashmap.put("orderid", s10);
		hashmap.put("status", s8);
		hashmap.put("payMoney", s4);
		hashmap.put("type", s5);
		// s6 is a non-empty constant, so other is always sent.
		if (s6.length() != 0)
			hashmap.put("other", s6);
		orderverifyprotocol1.start(hashmap);
		return;
	}

	/**
	 * Maps the pay_result extra. "success" leads to verification, while "fail" and "cancel" post
	 * 105 with codes 4006 and 6001. Any other value posts nothing, and a null intent is only
	 * logged.
	 */
	public final void onPayResult(Intent intent) {
		if (intent == null) {
			Logger.warn("\u94f6\u8054\u8ba2\u5355\u4e3a\u7a7a");
			return;
		}

		String pay_result = intent.getExtras().getString("pay_result");
		if (pay_result.equalsIgnoreCase("success")) {
			submitPaySuccess();
		} else if (pay_result.equalsIgnoreCase("fail")) {
			ZHErrorInfo zherrorinfo = new ZHErrorInfo();
			zherrorinfo.code = 4006;
			zherrorinfo.desc = "订单支付失败";
			Message message = new Message();
			message.obj = zherrorinfo;
			message.what = 105;
			handler.sendMessage(message);
		} else if (pay_result.equalsIgnoreCase("cancel")) {
			ZHErrorInfo zherrorinfo1 = new ZHErrorInfo();
			zherrorinfo1.code = 6001;
			zherrorinfo1.desc = "用户中途取消支付操作";
			Message message1 = new Message();
			message1.obj = zherrorinfo1;
			message1.what = 105;

			handler.sendMessage(message1);
		}
	}

	@Override
	public final void onResult(AsyncTask asynctask, TaskResult taskresult) {
		if (asynctask == rechargeProtocol) {
			if (rechargeProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				// The order amount is parsed as a double and narrowed to float for goodPrice.
				PayOrder paycardOrder = (PayOrder) taskresult.data;
				orderNo = paycardOrder.getOrderId();
				goodPrice = Double.valueOf(paycardOrder.getAmount())
						.floatValue();
				rechargeProtocol.stop();
				// Alipay: wraps the order in fixed game and goods names and hands the payment to a
				// new AlipayPayTask, which reports back through submitPaySuccess or message 105.
				if (payType.equals(PayType.ALI.getIndex())) {
					(new DataAnalysisProtocol(application)).reportAnalysis("4",
							"105", "", application);
					String s14 = orderNo;
					float f = goodPrice;
					String s15 = s14;
					ReChargeManager chargemanager = this;
					ZHPayOrderInfo zhpayorderinfo = new ZHPayOrderInfo();
					zhpayorderinfo.orderNo = s15;
					zhpayorderinfo.goodPrice = f;
					zhpayorderinfo.gameName = "\u5145\u503c\u6d77\u9a6c\u5e01";
					zhpayorderinfo.goodName = "\u6d77\u9a6c\u5e01";
					AlipayOrderBuilder alipayorderbuilder = new AlipayOrderBuilder(
							zhpayorderinfo);
					chargemanager.alipayTask = new AlipayPayTask(chargemanager);
					// payInfo is assigned before startOnce because run reads it at once.
					chargemanager.alipayTask.payInfo = alipayorderbuilder;
					chargemanager.alipayTask.startOnce();
				} else {
					if (payType.equals(PayType.UNION.getIndex())) {
						// Launched from unionActivity, so setActivity must have been called;
						// orderNo is passed as the transaction number.
						UPPayAssistEx.startPayByJAR(unionActivity,
								PayActivity.class, null,
								null, orderNo, "00");
						(new DataAnalysisProtocol(application)).reportAnalysis(
								"4", "102", "", application);
					} else {
						// Card payments have no client-side step, so verification starts at once.
						if (payType.equals(PayType.CARD.getIndex())) {
							submitPaySuccess();
						} else {
							// MO9 and PP open the order's product name as pay_url in
							// PayWebControlActivity, labelled with the channel name; only PP
							// reports analysis here.
							if (payType.equals(PayType.MO9.getIndex())
									|| payType.equals(PayType.PP.getIndex())) {
								String s11 = paycardOrder.getProductName();
								String s12 = payType;
								String s13 = s11;
								ReChargeManager chargemanager1 = this;
								String s2;
								if (PayType.MO9.getIndex().equals(s12)) {
									s2 = PayType.MO9.getName();
								} else {
									if (!PayType.PP.getIndex().equals(s12)) {
										Logger.warn("未知支付方式");
										return;
									}

									(new DataAnalysisProtocol(
											chargemanager1.application))
											.reportAnalysis("4", "106", "",
													chargemanager1.application);
									s2 = PayType.PP.getName();
								}

								String s3 = s13;
								ReChargeManager chargemanager2 = chargemanager1;
								String s4 = s2;
								Intent intent;
								intent = new Intent();
								intent.setFlags(0x20000000);
								intent.setClass(chargemanager2.activity,
										PayWebControlActivity.class);
								intent.putExtra("pay_url", s3);
								intent.putExtra("pay_type_name", s4);
								intent.putExtra("is_from_pay_view", false);
								chargemanager2.activity.startActivity(intent);
							} else {
								// WeChat: weixinPaying is reset first and set true only when the
								// order carries a request and the app is installed and supports
								// the API. A missing request, or an unusable app, posts 105 with
								// taskresult.code.
								if (payType.equals(PayType.WEI_XIN.getIndex())) {
									weixinPaying = false;
									if (paycardOrder.getRequest() != null) {
										IWXAPI iwxapi1 = WXAPIFactory
												.createWXAPI(activity, null);
										iwxapi1.registerApp(paycardOrder
												.getRequest().getAppId());
										if (iwxapi1.isWXAppInstalled()
												&& iwxapi1.isWXAppSupportAPI()) {
											weixinPaying = true;
											(new DataAnalysisProtocol(
													application)).reportAnalysis(
													"4", "104", "", application);
											PayRequest payrequest = paycardOrder
													.getRequest();
											IWXAPI iwxapi = iwxapi1;
											PayReq req;
											req = new PayReq();
											req.appId = payrequest.getAppId();
											req.partnerId = payrequest
													.getPartnerId();
											req.prepayId = payrequest
													.getPrepayId();
											req.packageValue = payrequest
													.getPackageName();
											req.nonceStr = payrequest
													.getNonceStr();
											// PayReq takes the timestamp as its decimal string.
											req.timeStamp = String
													.valueOf(payrequest
															.getTimestamp());
											req.sign = payrequest.getSign();
											// The send result is only logged; the payment outcome
											// is not handled in this method.
											boolean flag = iwxapi
													.sendReq(req);
											Logger.debug((new StringBuilder())
													.append("weixin send result:")
													.append(flag).toString());
										} else {
											ZHErrorInfo zherrorinfo2 = new ZHErrorInfo();
											zherrorinfo2.code = taskresult.code;
											zherrorinfo2.desc = "\u672a\u5b89\u88c5\u5fae\u4fe1\u6216\u8005\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e";
											Message message2 = new Message();
											message2.obj = zherrorinfo2;
											message2.what = 105;
											handler.sendMessage(message2);
										}
									} else {
										ZHErrorInfo zherrorinfo1 = new ZHErrorInfo();
										zherrorinfo1.code = taskresult.code;
										zherrorinfo1.desc = "\u83b7\u53d6\u5fae\u4fe1\u652f\u4ed8\u4fe1\u606f\u5931\u8d25";
										Message message1 = new Message();
										message1.obj = zherrorinfo1;
										message1.what = 105;
										handler.sendMessage(message1);
									}
								} else if (payType
										.equals(PayType.HUI_YUAN_WEIXIN
												.getIndex())) {
									// The whole order goes to the handler as message 116. A
									// payType that matches no branch does nothing after the order
									// is created.
									Message message = handler.obtainMessage();
									message.obj = paycardOrder;
									message.what = 116;
									handler.sendMessage(message);
								}
							}
						}
					}
				}
			} else if (rechargeProtocol.getStatus() == AsyncTask.EStatus.OptFailed) {
				ZHErrorInfo zherrorinfo = new ZHErrorInfo();
				zherrorinfo.code = taskresult.code;
				zherrorinfo.desc = taskresult.message;
				Message message = new Message();
				message.obj = zherrorinfo;
				message.what = 105;
				handler.sendMessage(message);
			}
		} else if (asynctask == orderProtocol) {
			// A verifyCode of "1" posts 106 with the result map and starts the coin refresh. "0"
			// retries just as a failed request does, and any other code is a final error followed
			// by release.
			if (orderProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				HashMap hashmap = (HashMap) taskresult.data;
				String s = (String) hashmap.get("verifyCode");
				hashmap.get("");
				if (s.equals("1")) {
					Message message3 = new Message();
					message3.obj = hashmap;
					message3.what = 106;
					handler.sendMessage(message3);
					ReChargeManager chargemanager3 = this;
					ZHUserInfo zhuserinfo = ZHLoginSDK.getInstance().getCurrentUserInfo();
					// Coins are refreshed only when a current user exists.
					if (zhuserinfo != null) {
						GetPlatformCoinsProtocol gethaimacoinsprotocol = chargemanager3.userInfoProtocol;
						String s5 = zhuserinfo.getUserId();
						GetPlatformCoinsProtocol gethaimacoinsprotocol1 = gethaimacoinsprotocol;
						HashMap hashmap1 = new HashMap();
						hashmap1.put("userId", s5);
						hashmap1.put("appId", ZHLoginSDK.getInstance()
								.getAppInfo().appId);
						gethaimacoinsprotocol1.start(hashmap1);
					}
				} else if (s.equals("0")) {
					if (retryCount > 1) {
						try {
							// The sleep blocks whichever thread delivers onResult for 2.5 s before
							// resubmitting.
							Thread.sleep(2500L);
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						submitPaySuccess();
						// The decrement happens after the resubmission, so the count reflects the
						// attempts still allowed.
						retryCount = -1 + retryCount;
					} else {
						ZHErrorInfo zherrorinfo3 = new ZHErrorInfo();
						zherrorinfo3.code = ResultCodes.networkErrorCode;
						zherrorinfo3.desc = Messages.orderSubmittedMessage;
						Message message2 = new Message();
						message2.obj = zherrorinfo3;
						message2.what = 105;
						handler.sendMessage(message2);
						release();
					}
				} else {
					ZHErrorInfo zherrorinfo2 = new ZHErrorInfo();
					zherrorinfo2.code = ResultCodes.userStateErrorCode;
					zherrorinfo2.desc = taskresult.message;
					Message message1 = new Message();
					message1.obj = zherrorinfo2;
					message1.what = 105;
					handler.sendMessage(message1);
					release();
				}
			} else {
				if (retryCount > 1) {
					try {
						Thread.sleep(2500L);
					} catch (Exception exception1) {
						exception1.printStackTrace();
					}
					submitPaySuccess();
					retryCount = -1 + retryCount;
				} else {
					ZHErrorInfo zherrorinfo1 = new ZHErrorInfo();
					zherrorinfo1.code = ResultCodes.networkErrorCode;
					zherrorinfo1.desc = Messages.orderSubmittedMessage;
					Message message = new Message();
					message.obj = zherrorinfo1;
					message.what = 105;
					handler.sendMessage(message);
					release();
				}
			}
		} else if (asynctask == userInfoProtocol) {
			// Copies the refreshed coin balance into the current user, adds and saves the user
			// record, then posts 104; both this outcome and failure end in release.
			if (userInfoProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				ZHUserInfo zhuserinfo1 = (ZHUserInfo) taskresult.data;
				ZHLoginSDK.getInstance().getCurrentUserInfo().setPrivilinMoney(
						zhuserinfo1.getPrivilinMoney());
				LoginManager userrecordstore = ZHLoginSDK.getInstance()
						.getStatusHandler();
				userrecordstore.addUserRecord(ZHLoginSDK.getInstance().getCurrentUserInfo());
				ZHLoginSDK.getInstance().getStatusHandler().save();
				handler.sendEmptyMessage(104);
				release();
			} else {
				ZHErrorInfo zherrorinfo = new ZHErrorInfo();
				zherrorinfo.code = taskresult.code;
				zherrorinfo.desc = taskresult.message;
				Message message1 = new Message();
				message1.obj = zherrorinfo;
				message1.what = 105;
				handler.sendMessage(message1);
				release();
			}
		}
		return;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}

	public final void setHandler(Handler handler1) {
		handler = handler1;
		return;
	}

	public final void setActivity(Activity activity1) {
		unionActivity = activity1;
		return;
	}

	/**
	 * Leaves orderNo, goodPrice, payType and weixinPaying as they are, and keeps handler and
	 * unionActivity for the next payment.
	 */
	private void release() {
		application = null;
		activity = null;
		alipayTask = null;
		retryCount = 5;
		if (rechargeProtocol != null)
			rechargeProtocol.stop();
		if (orderProtocol != null)
			orderProtocol.stop();
		if (userInfoProtocol != null)
			userInfoProtocol.stop();
		return;
	}

	public final boolean getWeixinPaying() {
		return weixinPaying;
	}

	public final void clearWeixinPaying() {
		weixinPaying = false;
		return;
	}

	// The login-closed receiver is registered on the activity, so it is removed from there
	private void unregisterLoginReceiver() {
		// After release, activity is null, so nothing is unregistered.
		if (receiver != null && activity != null)
			activity.unregisterReceiver(receiver);
	}
}
