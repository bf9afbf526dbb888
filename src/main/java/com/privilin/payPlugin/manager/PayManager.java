/*
 * Coordinates in-app payment for a game. pay() stores the order and checks login: if the user is
 * not logged in it starts login and listens for the login view closing; otherwise it either sends
 * a "startPay" message through LoginMessenger or opens ZHPayActivity. The payBy* methods each
 * start one of six protocol tasks that all report to this object. onResult tells the tasks apart
 * by reference and either posts 104 or a 105 message carrying a ZHErrorInfo to mainHandler, or
 * hands off to WeChat, Alipay, UnionPay or a web page. setPayHandler and setActivity must be
 * called before the payBy* methods and the channels that use them. dispatchPaySuccess and
 * notifyFailed tell every listener the outcome and then call release.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.params.BaseParamBean;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.UserInfoProtocol;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.AlipayOrderBuilder;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.order.PayOrder;
import com.privilin.payPlugin.order.PayRequest;
import com.privilin.payPlugin.protocol.CoinConsumeProtocol;
import com.privilin.payPlugin.protocol.ConsumeProtocol;
import com.privilin.payPlugin.protocol.DirectRechargeConsumeProtocol;
import com.privilin.payPlugin.protocol.OrderQueryProtocol;
import com.privilin.payPlugin.utils.PayType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayManager implements TaskListener {
	/**
	 * coinTask and voucherTask are both CoinConsumeProtocol, so onResult can only tell their
	 * results apart by comparing references.
	 */
	private CoinConsumeProtocol coinTask;
	/**
	 * Set by setActivity. It is the context for the WeChat API and for the UnionPay launch in
	 * onResult.
	 */
	Activity currentActivity;
	Application application;
	private CoinConsumeProtocol voucherTask;
	private DirectRechargeConsumeProtocol payOrderTask;
	OrderQueryProtocol orderQueryTask;
	private UserInfoProtocol userInfoTask;
	private ConsumeProtocol reportTask;
	/**
	 * The order object that listeners receive. onResult overwrites its orderNo with the server's
	 * order id and may replace its goodPrice.
	 */
	ZHPayOrderInfo orderInfo;
	private float goodPrice;
	private String goodName;
	private String gameName;
	private String userParam;
	private String orderNo;
	/**
	 * Shared by both retry paths in onResult. Starting at 5, a failing query is retried 5 times (5
	 * down to 0), so 6 queries in all, while a status of "0" is retried only while the count is
	 * above 1, so 4 retries. release resets it to 4, not 5.
	 */
	private int retryCount = 5;
	Handler mainHandler;
	/**
	 * Set through setPayHandler. The payBy* methods and queryOrder use it without a null check, so
	 * it must be set before they run.
	 */
	private Handler payHandler;
	/**
	 * A PayType index string. onResult compares it to choose the channel once the server order is
	 * created.
	 */
	private String payType;
	AlipayTask orderWaitTask;
	/**
	 * Holds OnPayListener objects. addListener ignores null and duplicates, and release empties it
	 * after every outcome.
	 */
	Vector listeners = new Vector();
	Context mContext;
	Activity payActivity;
	/**
	 * Holds the most recent failure so that onErrorCode can check its code later.
	 */
	private ZHErrorInfo lastError;
	/**
	 * Becomes true only once a request has been handed to the WeChat app. It is cleared at the
	 * start of each WeChat branch and by clearWxPending.
	 */
	private boolean wxPending;

	/**
	 * Registered on the application in pay() only when the user is not logged in.
	 * unregisterLoginReceiver removes it.
	 */
	BroadcastReceiver loginClosedReceiver = new LoginClosedReceiver(this);

	/**
	 * Every protocol task gets this object as its listener, so all results arrive in onResult.
	 * mainHandler runs on the main looper, which puts its messages on the UI thread.
	 */
	public PayManager(Context paramContext) {
		this.mContext = paramContext;
		this.coinTask = new CoinConsumeProtocol(paramContext);
		this.coinTask.addListener(this);
		this.voucherTask = new CoinConsumeProtocol(paramContext);
		this.voucherTask.addListener(this);
		this.payOrderTask = new DirectRechargeConsumeProtocol(paramContext);
		this.payOrderTask.addListener(this);
		this.orderQueryTask = new OrderQueryProtocol(paramContext);
		this.orderQueryTask.addListener(this);
		this.userInfoTask = new UserInfoProtocol(paramContext);
		this.userInfoTask.addListener(this);
		this.reportTask = new ConsumeProtocol(paramContext);
		this.reportTask.addListener(this);
		this.mainHandler = new PayMessageHandler(this,paramContext.getMainLooper(),paramContext);
	}

	/**
	 * A price of zero or less returns at once, with no listener added and no callback. For
	 * example, goodPrice 0.0 does nothing at all.
	 */
	public final void pay(ZHPayOrderInfo paramZHPayOrderInfo,
			Activity paramActivity, OnPayListener paramOnPayListener) {
		if (!(paramZHPayOrderInfo.goodPrice <= 0.0F)) {
			this.lastError = new ZHErrorInfo();
			this.goodPrice = paramZHPayOrderInfo.goodPrice;
			this.goodName = paramZHPayOrderInfo.goodName;
			this.gameName = paramZHPayOrderInfo.gameName;
			this.userParam = paramZHPayOrderInfo.userParam;
			this.orderNo = paramZHPayOrderInfo.orderNo;
			this.payActivity = paramActivity;
			// The listener is added before the login check. A listener supplied while logged out
			// is therefore kept for the payment that follows login.
			addListener(paramOnPayListener);

			this.orderInfo = paramZHPayOrderInfo;

			// The application is cached the first time only. unregisterLoginReceiver needs it.
			if (this.application == null) {
				this.application = paramActivity.getApplication();
			}

			// isLoggedIn has a side effect: when it returns false it has already started login.
			if (!isLoggedIn()) {
				IntentFilter localIntentFilter = new IntentFilter(
						"ZH_LOGINVIEW_CLOSED");
				this.application.registerReceiver(this.loginClosedReceiver,
						localIntentFilter);
				Logger.debug("未登录，发送登录广播");
			} else {
				Logger.debug("已登录");
				Logger.debug("isCloud : "
						+ com.privilin.payPlugin.PayUtils.isCloudDevice());
				// Cloud devices pay through the messenger in sendpay. All other devices open the
				// pay view, which then calls one of the payBy* methods.
				if (com.privilin.payPlugin.PayUtils.isCloudDevice()) {
					sendpay(this);
				} else {
					startPayActivity(paramActivity);
				}
			}
		}
	}

	/**
	 * Any login status other than 5 counts as logged out. The method then starts login with
	 * payActivity and returns false.
	 */
	private boolean isLoggedIn() {
		if (ZHLoginSDK.getInstance().getStatus() != 5) {
			ZHLoginSDK.getInstance().login(null, this.payActivity);
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when logged out, after posting a 105 message with code 102. If the task
	 * is stopped, the request starts and 101 goes to payHandler. If the task is still running,
	 * this call stops it and sends no request, yet still returns true.
	 */
	public final boolean payByCoin(VoucherBean paramVoucherBean) {
		if (!isLoggedIn()) {
			ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
			localZHErrorInfo.code = 102;
			localZHErrorInfo.desc = "支付失败，用户未登录";
			Message localMessage = new Message();
			localMessage.obj = localZHErrorInfo;
			localMessage.what = 105;
			this.mainHandler.sendMessage(localMessage);
			return false;
		}

		if (this.coinTask.getStatus() == AsyncTask.EStatus.Stop) {
			// The price goes out as float text. For example, 6f + "" gives "6.0".
			this.coinTask.requestConsume(this.orderNo, this.goodPrice + "",
					this.goodName, this.gameName, ZHLoginSDK.getInstance().getAppInfo().packageName,
					ZHLoginSDK.getInstance().getSessionProtocol(), this.userParam, paramVoucherBean);
			this.payHandler.sendEmptyMessage(101);
		} else {
			this.coinTask.stop();
		}
		return true;
	}

	/**
	 * Works the same way as payByCoin, but on voucherTask, so onResult handles its result in a
	 * separate branch.
	 */
	public final boolean payByVoucher(VoucherBean paramVoucherBean) {
		if (!isLoggedIn()) {
			ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
			localZHErrorInfo.code = 102;
			localZHErrorInfo.desc = "支付失败，用户未登录";
			Message localMessage = new Message();
			localMessage.obj = localZHErrorInfo;
			localMessage.what = 105;
			this.mainHandler.sendMessage(localMessage);
			return false;
		}
		if (this.voucherTask.getStatus() == AsyncTask.EStatus.Stop) {
			this.voucherTask.requestConsume(this.orderNo, this.goodPrice + "",
					this.goodName, this.gameName,
					ZHLoginSDK.getInstance().getAppInfo().packageName,
					ZHLoginSDK.getInstance().getSessionProtocol(), this.userParam,
					paramVoucherBean);
			this.payHandler.sendEmptyMessage(101);
		} else {
			this.voucherTask.stop();
		}
		return true;
	}

	/**
	 * payType is stored before the request starts because onResult reads it to pick a channel. The
	 * four card fields are sent empty.
	 */
	public final boolean payByType(String paramString,VoucherBean paramVoucherBean) {
		if (!isLoggedIn()) {
			ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
			localZHErrorInfo.code = 102;
			localZHErrorInfo.desc = "支付失败，用户未登录";
			Message localMessage = new Message();
			localMessage.obj = localZHErrorInfo;
			localMessage.what = 105;
			this.mainHandler.sendMessage(localMessage);
			return false;
		}
		this.payType = paramString;
		if (this.payOrderTask.getStatus() == AsyncTask.EStatus.Stop) {
			this.payOrderTask.requestDirectRechargeConsume(this.orderNo,
					this.goodPrice + "", this.goodName, this.gameName,
					ZHLoginSDK.getInstance().getAppInfo().packageName,
					ZHLoginSDK.getInstance().getSessionProtocol(), paramString,
					this.userParam,"", "", "", "",paramVoucherBean);
			this.payHandler.sendEmptyMessage(101);
		} else {
			this.payOrderTask.stop();
		}
		return true;
	}

	/**
	 * payType is fixed to CARD. Once the server order succeeds, onResult goes straight to
	 * queryOrder for card payments.
	 */
	public final boolean payByCard(String paramString1, String paramString2,
			String paramString3, String paramString4,VoucherBean paramVoucherBean) {
		if (!isLoggedIn()) {
			ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
			localZHErrorInfo.code = 102;
			localZHErrorInfo.desc = "支付失败，用户未登录";
			Message localMessage = new Message();
			localMessage.obj = localZHErrorInfo;
			localMessage.what = 105;
			this.mainHandler.sendMessage(localMessage);
			return false;
		}

		this.payType = PayType.CARD.getIndex();
		if (this.payOrderTask.getStatus() == AsyncTask.EStatus.Stop) {
			this.payOrderTask.requestDirectRechargeConsume(this.orderNo,
					this.goodPrice + "", this.goodName, this.gameName,
					ZHLoginSDK.getInstance().getAppInfo().packageName,
					ZHLoginSDK.getInstance().getSessionProtocol(), this.payType,
					this.userParam, paramString1, paramString2, paramString3,
					paramString4,paramVoucherBean);
			this.payHandler.sendEmptyMessage(101);
		} else {
			this.payOrderTask.stop();
		}
		return true;
	}

	/**
	 * Copies the order into the fields and starts reportTask with a parameter map. There is no
	 * login check here; it reads the current user and the token directly.
	 */
	public final void reportOrder(ZHPayOrderInfo paramZHPayOrderInfo) {
		this.orderNo = paramZHPayOrderInfo.orderNo;
		this.goodPrice = paramZHPayOrderInfo.goodPrice;
		this.goodName = paramZHPayOrderInfo.goodName;
		this.gameName = paramZHPayOrderInfo.gameName;
		this.userParam = paramZHPayOrderInfo.userParam;

		this.orderInfo = paramZHPayOrderInfo;

		ConsumeProtocol localConsumeProtocol = this.reportTask;
		String orderNo = this.orderNo;
		String goodPrice = this.goodPrice + "";
		String goodName = this.goodName;
		String gameName = this.gameName;
		String strPackageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
		DeviceInfo strSessionProtocol = ZHLoginSDK.getInstance().getSessionProtocol();
		String userParam = this.userParam;

		// The result of getInstance() is discarded; getCurrentUserInfo is a static call.
		ZHLoginSDK.getInstance();
		ZHUserInfo info = ZHLoginSDK.getCurrentUserInfo();
		Object localObject = ZHLoginSDK.getInstance().getStatusHandler();
		String str8 = ((LoginManager) localObject).getToken();

		HashMap localHashMap = new HashMap();
		localHashMap.put("userName", info.userName);
		localHashMap.put("token", str8);
		localHashMap.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);

		// The price is sent as text under "consumeCoins". The game name goes under "goodDes" and
		// the package name under "other".
		localHashMap.put("consumeCoins", goodPrice);
		localHashMap.put("goodName", goodName);
		localHashMap.put("goodDes", gameName);
		localHashMap.put("other", strPackageName);
		localHashMap.put("user_orderid", orderNo);
		localHashMap.put("devInfo", strSessionProtocol);
		localHashMap.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		localHashMap.put("userParam", userParam);

		localConsumeProtocol.start(localHashMap);
	}
	/**
	 * A null orderInfo fails with code 101 through notifyFailed, which also releases. Otherwise
	 * the Alipay order is built from orderInfo, whose orderNo already holds the server order id by
	 * this point, and the task runs once.
	 */
	private void startOrderWait() {
		if (this.orderInfo == null) {
			ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
			localZHErrorInfo.code = 101;
			localZHErrorInfo.desc = "订单信息不正确";
			notifyFailed(localZHErrorInfo);
			return;
		}
		AlipayOrderBuilder localAlipayOrderBuilder = new AlipayOrderBuilder(
				this.orderInfo);
		this.orderWaitTask = new AlipayTask(this, (byte) 0);
		this.orderWaitTask.payParams = localAlipayOrderBuilder;
		this.orderWaitTask.startOnce();
	}

	public final boolean isWxPending() {
		return this.wxPending;
	}

	public final void clearWxPending() {
		this.wxPending = false;
	}

	/**
	 * Queries by the orderNo field. onResult never changes this field; it updates only
	 * orderInfo.orderNo. The query result arrives in onResult's orderQueryTask branch.
	 */
	public final void queryOrder() {
		this.orderQueryTask.queryOrder(this.orderNo);
		this.payHandler.sendEmptyMessage(103);
	}

	/**
	 * Reads the "pay_result" extra. "success" reports analytics and queries the order, "fail"
	 * posts code 4006, and "cancel" reports analytics and posts code 6001. Any other value does
	 * nothing.
	 */
	public final void onPayResult(Intent paramIntent) {
		if (paramIntent == null) {
			Logger.warn("银联订单数据为空,验证失败");
			return;
		}
		Object localObject = paramIntent.getExtras();
		String str = ((Bundle) localObject).getString("pay_result");

		if (str.equalsIgnoreCase("success")) {
			DataAnalysisProtocol localDataAnalysisProtocol = new DataAnalysisProtocol(this.application);
			localDataAnalysisProtocol.reportAnalysis("3","105","",this.application);
			queryOrder();
		} else if (str.equalsIgnoreCase("fail")) {
			ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
			localZHErrorInfo.code = 4006;
			localZHErrorInfo.desc = "订单支付失败";
			localObject = new Message();
			((Message) localObject).obj = localZHErrorInfo;
			((Message) localObject).what = 105;
			this.mainHandler.sendMessage((Message) localObject);
		} else if (str.equalsIgnoreCase("cancel")) {
			DataAnalysisProtocol localDataAnalysisProtocol = new DataAnalysisProtocol(this.application);
			localDataAnalysisProtocol.reportAnalysis("3", "105", "", this.application);

			ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
			localZHErrorInfo.code = 6001;
			localZHErrorInfo.desc = "用户中途取消支付操作";
			localObject = new Message();
			((Message) localObject).obj = localZHErrorInfo;
			((Message) localObject).what = 105;
			this.mainHandler.sendMessage((Message) localObject);
		}
	}

	/**
	 * Switches account and returns true when either the given code or the code in lastError is
	 * switchAccountCode. lastError is then cleared so the stored code cannot trigger a second
	 * switch.
	 */
	public final boolean onErrorCode(int paramInt) {
		if (paramInt == ResultCodes.switchAccountCode) {
			ZHLoginSDK.getInstance().switchAccount(this.application);
			this.lastError = null;
			return true;
		}
		if (this.lastError != null)
			if (this.lastError.code == ResultCodes.switchAccountCode) {
				ZHLoginSDK.getInstance().switchAccount(this.application);
				this.lastError = null;
				return true;
			}

		return false;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onResult(AsyncTask paramAsyncTask,
			TaskResult paramTaskResult) {
		// On voucher success, 104 goes to both handlers, so the pay view and the main handler both
		// hear of it.
		if (paramAsyncTask == this.voucherTask) {
			if (this.voucherTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
				this.payHandler.sendEmptyMessage(104);
				this.mainHandler.sendEmptyMessage(104);
			} else if (this.voucherTask.getStatus() == AsyncTask.EStatus.OptFailed) {
				this.lastError = new ZHErrorInfo();
				this.lastError.code = paramTaskResult.code;
				this.lastError.desc = paramTaskResult.message;
				Message localMessage = new Message();
				localMessage.obj = this.lastError;
				localMessage.what =  105;
				this.mainHandler.sendMessage(localMessage);
			}
			// Stopping resets the status to Stop. Without this, the next payByVoucher would stop
			// the task instead of sending a new request.
			this.voucherTask.stop();
		} else if (paramAsyncTask == this.reportTask) {
			// This login call runs whatever the report's outcome. reportTask is not stopped in
			// this branch.
			ZHLoginSDK.getInstance().sendLoginFailedMessage();
			if (this.reportTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
				this.mainHandler.sendEmptyMessage(104);
				// PaySuccessToast is posted to run on the main thread after the 104 message.
				this.mainHandler.post(new PaySuccessToast(this));
			} else if (this.reportTask.getStatus() == AsyncTask.EStatus.OptFailed) {
				this.lastError = new ZHErrorInfo();
				this.lastError.code = paramTaskResult.code;
				this.lastError.desc = paramTaskResult.message;
				Message localMessage = new Message();
				localMessage.obj = this.lastError;
				localMessage.what = 105;
				this.mainHandler.sendMessage(localMessage);
			}
		} else {
			if (paramAsyncTask == this.payOrderTask) {
				if (this.payOrderTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
					PayOrder localPayOrder = (PayOrder) paramTaskResult.data;
					// The server's order id replaces the caller's number in orderInfo. A positive
					// exchange rate replaces goodPrice, while a rate of 0 keeps the caller's
					// price.
					this.orderInfo.orderNo = localPayOrder.getOrderId();

					if (localPayOrder.getExchangeRate() > 0.0F) {
						this.orderInfo.goodPrice = localPayOrder.getExchangeRate();
					}

					if (this.payType.equals(PayType.ALI.getIndex())) {
						startOrderWait();
					} else if (this.payType.equals(PayType.WEI_XIN.getIndex())) {
						this.wxPending = false;
						// The WeChat API is created on currentActivity, so setActivity must have
						// been called. Failures in this branch go to mainHandler, so the game's
						// listener hears of them too.
						if (localPayOrder.getRequest() != null) {
							IWXAPI localIWXAPI = WXAPIFactory.createWXAPI(
									this.currentActivity, null);
							localIWXAPI.registerApp(localPayOrder.getRequest()
									.getAppId());
							if ((!localIWXAPI.isWXAppInstalled())
									|| (!localIWXAPI.isWXAppSupportAPI())) {
								ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
								localZHErrorInfo.code = paramTaskResult.code;
								localZHErrorInfo.desc = "未安装微信或者微信版本过低";
								Message localMessage = new Message();
								localMessage.obj = localZHErrorInfo;
								localMessage.what = 105;
								this.mainHandler.sendMessage(localMessage);
							} else {
								this.wxPending = true;

								DataAnalysisProtocol localDataAnalysisProtocol = new DataAnalysisProtocol(this.application);
								localDataAnalysisProtocol.reportAnalysis("4", "104", "", this.application);

								PayRequest localPayRequest = localPayOrder.getRequest();
								PayReq localPayReq = new PayReq();
								localPayReq.appId = localPayRequest.getAppId();
								localPayReq.partnerId = localPayRequest.getPartnerId();
								localPayReq.prepayId = localPayRequest.getPrepayId();
								localPayReq.packageValue = localPayRequest.getPackageName();
								localPayReq.nonceStr = localPayRequest.getNonceStr();
								localPayReq.timeStamp = String
										.valueOf(localPayRequest.getTimestamp());
								localPayReq.sign = localPayRequest.getSign();
								boolean bool = localIWXAPI.sendReq(localPayReq);

								Logger.debug("weixin send result:" + bool);
							}
						} else {
							ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
							localZHErrorInfo.code = paramTaskResult.code;
							localZHErrorInfo.desc = "获取微信支付信息失败";
							Message localMessage = new Message();
							localMessage.obj = localZHErrorInfo;
							localMessage.what = 105;
							this.mainHandler.sendMessage(localMessage);
						}
					} else if (this.payType.equals(PayType.UNION.getIndex())) {
						// UnionPay is started on currentActivity, using the server order id now
						// held in orderInfo.orderNo.
						UPPayAssistEx.startPayByJAR(this.currentActivity,
								PayActivity.class, null, null,
								this.orderInfo.orderNo, "00");
					} else if (this.payType.equals(PayType.HUI_YUAN_WEIXIN
							.getIndex())) {
						// This channel is not launched here. The PayOrder is forwarded to
						// payHandler as message 116.
						Message localMessage = this.payHandler.obtainMessage();
						localMessage.obj = localPayOrder;
						localMessage.what = 116;
						this.payHandler.sendMessage(localMessage);
					} else if (this.payType.equals(PayType.CARD.getIndex())) {
						// A card payment has no external app step, so the order is queried at
						// once.
						queryOrder();
					} else if ((this.payType.equals(PayType.MO9.getIndex()))
							|| (this.payType.equals(PayType.PP.getIndex()))) {
						// For these channels the product name field carries the URL that
						// PayWebControlActivity loads.
						String str = localPayOrder.getProductName();
						String selectedType = this.payType;
						String typeName;

						if (PayType.MO9.getIndex().equals(selectedType)) {
							typeName = PayType.MO9.getName();
						}
						else if (PayType.PP.getIndex().equals(selectedType))
						{
							typeName = PayType.PP.getName();
							DataAnalysisProtocol localDataAnalysisProtocol = new DataAnalysisProtocol(this.application);
							localDataAnalysisProtocol.reportAnalysis("3", "110", "", this.currentActivity);
						} else {
							Logger.warn("未知支付方式");
							this.payOrderTask.stop();
							return;
						}
						Intent localIntent = new Intent();
						// 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so an activity already on
						// top is reused rather than stacked.
						localIntent.setFlags(536870912);
						localIntent.setClass(this.payActivity,
								PayWebControlActivity.class);
						localIntent.putExtra("pay_url", str);
						localIntent.putExtra("pay_type_name", typeName);
						localIntent.putExtra("is_from_pay_view", true);
						this.payActivity.startActivity(localIntent);
					}
				} else {
					// Any status other than OptSuccess, not only OptFailed, lands here and posts a
					// 105 message.
					this.lastError = new ZHErrorInfo();

					this.lastError.code = paramTaskResult.code;
					this.lastError.desc = paramTaskResult.message;
					Object localObject = new Message();
					((Message) localObject).obj = this.lastError;
					((Message) localObject).what = 105;
					this.mainHandler.sendMessage((Message) localObject);
				}
				this.payOrderTask.stop();
			} else if (paramAsyncTask == this.coinTask) {
				if (this.coinTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
					// The balance text is rounded to two decimals. Locale.US keeps the decimal
					// point a '.' so that parseFloat can read it back. For example, "12.3456"
					// gives "12.35" and then 12.35f.
					String localString = (String) paramTaskResult.data;

					String formatted = String.format(Locale.US, "%.2f",new Object[] { Float.valueOf(Float.parseFloat(localString)) });
					float f = Float.parseFloat(formatted);
					ZHLoginSDK.getInstance();

					ZHUserInfo localZHUserInfo = ZHLoginSDK.getCurrentUserInfo();
					// The new balance is stored on the current user, added to the user records and
					// saved.
					localZHUserInfo.setPrivilinMoney(f);

					Object localObject = ZHLoginSDK.getInstance().getStatusHandler();
					ZHLoginSDK.getInstance();
					((LoginManager) localObject).addUserRecord(ZHLoginSDK.getCurrentUserInfo());
					ZHLoginSDK.getInstance().getStatusHandler().save();

					this.mainHandler.sendEmptyMessage(104);
				} else if (this.coinTask.getStatus() == AsyncTask.EStatus.OptFailed) {
					this.lastError = new ZHErrorInfo();
					this.lastError.code = paramTaskResult.code;
					this.lastError.desc = paramTaskResult.message;
					Message localMessage = new Message();
					localMessage.obj = this.lastError;
					// Code 5 goes only to payHandler as message 111. It is not posted to
					// mainHandler.
					if (paramTaskResult.code == 5) {
						localMessage.what = 111;
						this.payHandler.sendMessage(localMessage);
					} else {
						localMessage.what = 105;
						this.mainHandler.sendMessage(localMessage);
					}
				}
				this.coinTask.stop();
			} else if (paramAsyncTask == this.orderQueryTask) {
				if (this.orderQueryTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
					// A status of "1" is success and "0" is retried. Any other value fails with
					// sessionErrorCode. A missing status throws on equals.
					HashMap localHashMap = (HashMap) paramTaskResult.data;
					String status = (String) localHashMap.get("status");
					if (status.equals("1")) {
						this.mainHandler.sendEmptyMessage(104);
					} else {
						if (status.equals("0")) {
							if (this.retryCount > 1) {
								try {
									// The sleep pauses whichever thread delivers onResult for 2
									// seconds before the next query.
									Thread.sleep(2000L);
								} catch (Exception localException2) {
									localException2.printStackTrace();
								}
								this.orderQueryTask.queryOrder(this.orderNo);
								this.retryCount -= 1;
								return;
							}
							this.lastError = new ZHErrorInfo();
							this.lastError.code = ResultCodes.networkErrorCode;
							this.lastError.desc = Messages.orderSubmittedMessage;
							Message localMessage = new Message();
							localMessage.obj = this.lastError;
							localMessage.what = 105;
							this.mainHandler.sendMessage(localMessage);
						} else {
							this.lastError = new ZHErrorInfo();
							this.lastError.code = ResultCodes.sessionErrorCode;
							this.lastError.desc = Messages.orderNotFoundMessage;
							Message localMessage = new Message();
							localMessage.obj = this.lastError;
							localMessage.what = 105;
							this.mainHandler.sendMessage(localMessage);
						}
					}
					// This branch returns without stopping orderQueryTask, unlike the other task
					// branches.
					return;
				} else if (this.retryCount > 0) {
					try {
						Thread.sleep(2000L);
					} catch (Exception localException1) {
						localException1.printStackTrace();
					}
					this.orderQueryTask.queryOrder(this.orderNo);
					this.retryCount -= 1;
					return;
				}
				// Retries are used up. The failure posted here is the same as for a status that
				// stayed "0".
				this.lastError = new ZHErrorInfo();
				this.lastError.code = ResultCodes.networkErrorCode;
				this.lastError.desc = Messages.orderSubmittedMessage;
				Message localMessage = new Message();
				localMessage.obj = this.lastError;
				localMessage.what = 105;
				this.mainHandler.sendMessage(localMessage);
			} else if (paramAsyncTask == this.userInfoTask) {
				if (this.userInfoTask.getStatus() == AsyncTask.EStatus.OptSuccess) {
					// Only the coin balance and the secure level are copied onto the current user.
					// payHandler is checked here because this task can finish before setPayHandler
					// is called.
					ZHUserInfo localUserInfo = (ZHUserInfo) paramTaskResult.data;

					ZHLoginSDK.getInstance();
					ZHLoginSDK.getCurrentUserInfo().setPrivilinMoney(localUserInfo.getPrivilinMoney());
					ZHLoginSDK.getInstance();
					ZHLoginSDK.getCurrentUserInfo().setSecureLevel(localUserInfo.getSecureLevel());

					if (this.payHandler != null)
						this.payHandler.sendEmptyMessage(108);
				} else {
					this.lastError = new ZHErrorInfo();

					this.lastError.code = paramTaskResult.code;
					this.lastError.desc = paramTaskResult.message;
					Message localMessage = new Message();
					localMessage.obj = this.lastError;
					localMessage.what = 109;
					if (this.payHandler != null) {
						this.payHandler.sendMessage(localMessage);
					}
				}
				this.userInfoTask.stop();
			}
			
		}
	}

	@Override
	public final void onStop() {
	}

	/**
	 * Null and repeated listeners are ignored, so a listener hears each outcome once.
	 */
	public final void addListener(OnPayListener paramOnPayListener) {
		if (paramOnPayListener == null) {
			return;
		}
		if (this.listeners.contains(paramOnPayListener)) {
			return;
		}
		this.listeners.add(paramOnPayListener);
	}

	public final void removeListener(OnPayListener paramOnPayListener) {
		if (paramOnPayListener != null)
			this.listeners.remove(paramOnPayListener);
	}

	/**
	 * release runs after every listener is told. This empties the list, so each pay() round
	 * reports at most one outcome.
	 */
	private void notifyFailed(ZHErrorInfo paramZHErrorInfo) {
		if (this.listeners != null) {
			// A copy: the pay view removes itself when it closes on a failure.
			Iterator localIterator = new Vector(this.listeners).iterator();
			while (localIterator.hasNext()) {
				OnPayListener localOnPayListener = (OnPayListener) localIterator
						.next();
				if (localOnPayListener != null) {
					localOnPayListener.onPayFailed(this.orderInfo,
							paramZHErrorInfo);
				}
			}
		}
		release();
	}

	public final float getGoodPrice() {
		return this.goodPrice;
	}

	public final String getGoodName() {
		return this.goodName;
	}

	/**
	 * The handler of the pay view. It receives 101, 103, 104, 108, 109, 111 and 116 from this
	 * class.
	 */
	public final void setPayHandler(Handler paramHandler) {
		this.payHandler = paramHandler;
	}

	public final void setActivity(Activity paramActivity) {
		this.currentActivity = paramActivity;
	}

	/**
	 * Sends a "startPay" JSON message. Privilin coin support is encoded as 1 or 0. The result comes
	 * back through PayOrderListener. A JSON error is only logged, and no failure callback fires.
	 */
	static void sendpay(PayManager paramZHPayManager) {
		// payActivity becomes the messenger's context, so pay() must have stored it first. The
		// money is put as a float. Each call replaces the messenger's retry listener.
		try {
			com.privilin.lib.Utils.Logger.debug(" sendpay ");
			String str = "startPay";
			JSONObject localObj = BaseParamBean.getJsonObj(1, str);
			localObj.put("account",
					ZHUserInfo.getInstance().getUserName());
			localObj.put("token", LoginManager.getInstance().getToken());
			localObj.put("money", paramZHPayManager.orderInfo.goodPrice);
			localObj.put("cp_order_id", paramZHPayManager.orderInfo.orderNo);
			localObj.put("goods_name", paramZHPayManager.orderInfo.goodName);
			localObj.put("game_name", paramZHPayManager.orderInfo.gameName);
			localObj.put("user_param", paramZHPayManager.orderInfo.userParam);
			localObj.put("is_support_privilin_coin", ZHUserInfo.getInstance().isSupportPrivilinCoin ? 1 : 0);
			str = localObj.toString();
			LoginMessenger.getInstance().setRetryListener(
					new PayOrderListener(paramZHPayManager));
			com.privilin.lib.Utils.Logger.debug("send setContext start!");
			LoginMessenger.setContext(paramZHPayManager.payActivity);
			com.privilin.lib.Utils.Logger.debug("send setContext end!");

			com.privilin.lib.Utils.Logger.debug("send show start!");
			LoginMessenger.getInstance().showPayWaitDialog();
			com.privilin.lib.Utils.Logger.debug("send show end!");

			LoginMessenger.getInstance().sendMessage(str);
		} catch (JSONException localJSONException) {
			com.privilin.lib.Utils.Logger.error(localJSONException.getMessage());
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Opened single-top, as in the web channel, so repeated calls reuse the top instance.
	 */
	private static void startPayActivity(Activity paramActivity) {
		Intent localIntent = new Intent();
		localIntent.setFlags(536870912);
		localIntent.setClass(paramActivity, ZHPayActivity.class);
		paramActivity.startActivity(localIntent);
	}

	/**
	 * Empties the listeners, sets retryCount to 4 and stops five of the six tasks; reportTask is
	 * left running. orderInfo and the other order fields are kept.
	 */
	final void release() {
		if (this.listeners != null) {
			this.listeners.removeAllElements();
		}
		this.retryCount = 4;
		if (this.orderQueryTask != null) {
			this.orderQueryTask.stop();
		}
		if (this.coinTask != null) {
			this.coinTask.stop();
		}
		if (this.voucherTask != null) {
			this.voucherTask.stop();
		}
		if (this.payOrderTask != null) {
			this.payOrderTask.stop();
		}
		if (this.userInfoTask != null)
			this.userInfoTask.stop();
	}

	/**
	 * A static bridge so that other classes can reach the private notifyFailed, which also
	 * releases.
	 */
	static void dispatchPayFailed(PayManager paramZHPayManager, ZHErrorInfo paramZHErrorInfo) {
		paramZHPayManager.notifyFailed(paramZHErrorInfo);
	}

	// Notifies every registered listener of the successful payment, then clears all state.
	static void dispatchPaySuccess(PayManager paramZHPayManager) {
		if (paramZHPayManager.listeners != null) {
			Iterator localIterator = paramZHPayManager.listeners.iterator();
			while (localIterator.hasNext()) {
				OnPayListener localOnPayListener = (OnPayListener) localIterator
						.next();
				if (localOnPayListener != null) {
					localOnPayListener.onPaySuccess(paramZHPayManager.orderInfo);
				}
			}
		}
		paramZHPayManager.release();
	}

	/**
	 * Clears the reference and always returns null.
	 */
	static AlipayTask clearOrderWaitTask(PayManager paramZHPayManager) {
		paramZHPayManager.orderWaitTask = null;
		return null;
	}

	/**
	 * A static bridge to the private startPayActivity.
	 */
	static void openPayActivity(Activity paramActivity) {
		startPayActivity(paramActivity);
	}

	/**
	 * Does nothing if application was never set, which happens when pay() was never called.
	 */
	static void unregisterLoginReceiver(PayManager paramZHPayManager) {
		if (paramZHPayManager.loginClosedReceiver != null && paramZHPayManager.application != null) {
			paramZHPayManager.application.unregisterReceiver(paramZHPayManager.loginClosedReceiver);
		}
	}
}
