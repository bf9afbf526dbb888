/*
 * Provides a static front for a login and payment SDK, so callers never handle its singletons
 * directly. Session, account, update and login-listener calls go to ZHLoginSDK.getInstance().
 * Payment, order-check, cancel-listener and token calls go to PayManager.getInstance() or
 * PayUtils. The class holds no state of its own: listeners and login status live in those
 * singletons, so a listener registered here stays until the matching remove method is called.
 */
package com.privilin.plugin.privilin;

import android.app.Activity;
import android.content.Context;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

public class HMPay {
	public static final short CHECKUPDATE_FAILED_SHOW_NONE = 1;
	public static final short CHECKUPDATE_FAILED_SHOW_SURE = 2;
	public static final short CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE = 3;

	/**
	 * Passes its result straight back from ZHLoginSDK.init. Note that channelNo and isPortrait are
	 * forwarded in swapped order compared with this method's own parameters.
	 */
	public static boolean init(Activity activity, boolean isPortrait,
			String channelNo, OnCheckUpdateListener listener,
			boolean showDialog, int nullMsgCode) {

		return ZHLoginSDK.getInstance().init(activity, channelNo, isPortrait,
				listener, showDialog, nullMsgCode);
	}

	public static void onResume(Activity context) {
		ZHLoginSDK.getInstance().onResume(context);
	}

	public static void onPause() {
		ZHLoginSDK.getInstance().onPause();
	}

	/**
	 * Starts login through PayUtils.startLogin, with the listener passed before the context,
	 * rather than through ZHLoginSDK.
	 */
	public static void login(Context context, OnLoginListener listener) {
		PayUtils.startLogin(listener, context);
	}

	public static boolean isLogined() {
		return ZHLoginSDK.getInstance().isLogined();
	}

	public static boolean logOut() {
		return ZHLoginSDK.getInstance().logOut();
	}

	public static void switchAccount(Context context) {
		ZHLoginSDK.getInstance().switchAccount(context);
	}

	/**
	 * Adds the listener to the SDK's set rather than replacing one; detach it with
	 * removeLoginListener.
	 */
	public static void setLoginListener(OnLoginListener listener) {
		ZHLoginSDK.getInstance().addLoginListener(listener);
	}

	public static void removeLoginListener(OnLoginListener listener) {
		ZHLoginSDK.getInstance().removeLoginListener(listener);
	}

	public static void setLoginCancelListener(OnLoginCancelListener listener) {
		ZHLoginSDK.getInstance().addLoginCancelListener(listener);
	}

	public static void setRegistCancelListener(OnRegistCancelListener listener) {
		ZHLoginSDK.getInstance().addRegistCancelListener(listener);
	}

	public static void removeLoginCancelListener(OnLoginCancelListener listener) {
		ZHLoginSDK.getInstance().removeLoginCancelListener(listener);
	}

	public static void removeRegistCancelListener(OnRegistCancelListener listener) {
		ZHLoginSDK.getInstance().removeRegistCancelListener(listener);
	}

	public static void setPayCancelListener(OnPayCancelListener listener) {
		PayManager.getInstance().addPayCancelListener(listener);
	}

	public static void removePayCancelListener(OnPayCancelListener listener) {
		PayManager.getInstance().removePayCancelListener(listener);
	}

	/**
	 * Opens the user center only when a user is logged in and PayUtils.isCloudDevice() is false,
	 * passing null as the first argument. Otherwise nothing is opened and false is returned, so
	 * callers can tell the two cases apart.
	 */
	public static boolean startUserCenter(Context context) {
		if (ZHLoginSDK.getInstance().isLogined() && !PayUtils.isCloudDevice()) {
			ZHLoginSDK.getInstance().startUserCenter(null, context);
			return true;
		} else {
			return false;
		}
	}

	public static ZHPayUserInfo getUserInfo() {
		return ZHLoginSDK.getInstance().getPayUserInfo();
	}

	/**
	 * The order result arrives through the listener, via the payment manager held by PayManager.
	 */
	public static void checkOrder(String orderID, OnCheckOrderListener listener) {
		PayManager.getInstance().getPaymentManager().checkOrder(orderID, listener);
	}

	public static void pay(ZHPayOrderInfo payOrderInfo, final Activity context,
			OnPayListener listener) {
		PayUtils.pay(payOrderInfo, context, listener);
	}

	/**
	 * Writes the static Logger.debugEnabled field directly.
	 */
	public static void setLogEnable(boolean isLog) {
		Logger.debugEnabled = isLog;
	}

	public static void checkUpdate(Context context, final OnCheckUpdateListener listener,
			boolean showDialog, int nullMsgCode) {
		ZHLoginSDK.getInstance().checkUpdate(context, listener, showDialog, nullMsgCode);
	}

	/**
	 * Only the listener reaches the device manager's checkToken; the context argument is not
	 * passed on.
	 */
	public static void checkTokenLegal(Context context, OnCheckTokenListener listener) {
		PayManager.getInstance().getDeviceManager().checkToken(listener);
	}
}
