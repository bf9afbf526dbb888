/*
 * Singleton that runs account login, logout and update checks for a host app. init records the
 * Activity's Application, builds the protocol objects and registers itself as their TaskListener,
 * so every finished request comes back through onResult. onResult matches the task by identity and
 * by the integer state field before it acts. State goes from -2 to 2 after init, to 4 while a
 * login request is out, and to 5 on success or 6 on failure; doLogin refuses or queues requests
 * based on it, and doLogout only acts in 5. Results never touch the UI directly: they become
 * numbered messages on handler or mainHandler, both bound to the main looper. onResume must run
 * before onPause, and it rebuilds the setup from saved settings when init has not run in this
 * process.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cloudplay.messagesdk.MessageSDK;
import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.bean.LoginSettings;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.loginplugin.callback.OnTokenExpireListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.core.StringResources;
import com.privilin.loginplugin.database.UserDao;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.protocols.AlipaySignProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.EditPasswordProtocol;
import com.privilin.loginplugin.protocols.GetAlipaySignStatusProtocol;
import com.privilin.loginplugin.protocols.GuestLoginProtocol;
import com.privilin.loginplugin.protocols.InitSdkProtocol;
import com.privilin.loginplugin.protocols.LoginProtocol;
import com.privilin.loginplugin.protocols.LogoutProtocol;
import com.privilin.loginplugin.protocols.PhoneRegisterProtocol;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;
import com.privilin.loginplugin.protocols.UserInfoProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;
import com.privilin.loginplugin.protocols.WeChatLoginProtocol;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.views.ImageAndTextDialog;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.PasswordDialog;
import com.privilin.loginplugin.views.PayDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.ChannelReader;
import com.privilin.payPlugin.utils.CrashHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implements TaskListener, so this one object receives onStart, onResult and onStop from every
 * protocol it creates; the private constructor and getInstance keep it to one object per process.
 */
public final class ZHLoginSDK implements TaskListener {

	/**
	 * Set from the update check answer, forced false for whitelisted packages, and copied into
	 * appInfo so it is saved with the other settings.
	 */
	public static boolean isWXLoginShown = false;
	/**
	 * Restored from appInfo in onResume's rebuild branch, unless the package is whitelisted, and
	 * refreshed by each successful update check.
	 */
	public static boolean isTouristLoginShown = false;
	private static ZHLoginSDK instance;

	/** 0: landscape, 1: portrait */
	public static int screenOrientation = 1;
	public static boolean isSandbox;
	/**
	 * Copied into ZHUserInfo on every successful login; replaced from the init result and from
	 * ZHUserInfo after an update check.
	 */
	public boolean isSupportPrivilinCoin = true;
	/**
	 * Only initApplication sets this, so onResume takes null as a sign that init has not run in
	 * this process.
	 */
	static Application application;

	/**
	 * Vectors lock on each call; addUnique and removeUnique also hold this object's lock, so every
	 * list stays free of nulls and duplicates.
	 */
	Vector sessionListeners = new Vector();
	/**
	 * One-shot: notifyCheckUpdateSuccess and notifyCheckUpdateFailed call each listener once and
	 * then empty the list.
	 */
	Vector checkUpdateListeners = new Vector();
	Vector loginListeners = new Vector();
	private Vector loginCancelListeners = new Vector();
	private Vector registCancelListeners = new Vector();

	SdkAppInfo appInfo;
	ZHPayUserInfo payUserInfo;
	ZHUserInfo userInfo;
	private DeviceInfo devInfo;
	String channelId = "";
	private String initChannelId = "";
	public String assistPackageName = "me.privilin.androidassist";
	public String privilinPackageName = "com.haimayunwan";
	/**
	 * Login state: -2 before init, 2 ready and logged out, 4 request in flight, 5 logged in, 6
	 * last login failed; doLogin, doLogout and onResult all branch on it.
	 */
	int state = -2;

	LoginManager userInfoStore;
	ZHErrorInfo errorInfo;
	/**
	 * Field names do not match their types; onResult compares each field by identity, so a field
	 * must still hold the same object that was given this listener.
	 */
	private RegisterProtocol tokenProtocol;
	private AlipaySignProtocol userInfoProtocol;
	private GetAlipaySignStatusProtocol aliAuthProtocol;
	private EditPasswordProtocol logoutProtocol;

	private LoginProtocol loginProtocol;
	private VoucherTotalProtocol voucherProtocol;
	private GuestLoginProtocol touristProtocol;
	private UserInfoProtocol vipProtocol;
	InitSdkProtocol updateProtocol;
	private PhoneRegisterProtocol payLoginProtocol;


	PasswordDialog loginWindow;
	LoadingDialog loadingDialog;
	ZHFloateWindow floatWindow;
	Context checkUpdateContext;
	Context loginContext;
	private String phone = "";
	private String payCustomService = "";
	private String regPhone = "";
	long time;

	/**
	 * Static per-user counter store (recharge_red, voucher_num, prop_num, vip_red) set in initSdk,
	 * so the voucher sync methods and handleLoginResult need init to have run.
	 */
	static UserDao voucherDb;

	/**
	 * Non-null once the message receiver is registered; initSdk uses this to register it only once
	 * per instance.
	 */
	private IntentFilter messageFilter;

	/** 检查更新返回的webview URL */
	public  static String webviewUrl;
	/** 0: none, 1: message dialog shown, 2: login pending */
	public int pendingAction = 0;

	/**
	 * Login parked by doLogin while pendingAction is 1; onResume replays it when pendingAction is
	 * 2, and every doLogin that goes ahead sets it back to null.
	 */
	private LoginSettings loginRequest;
	private boolean isFloatShown;
	private boolean isNeedShowLogin;
	/**
	 * Extra sign-status requests made for the current check; only 0 or 1, and set back to 0 after
	 * the second answer.
	 */
	private int aliAuthRetryCount;
	PayDialog loginDialog;

	public final boolean isPaySdkReady()
	{
		return isPaySdkReady;
	}

	/**
	 * True only when PayUtils.isCloudDevice held at init; then logins reuse the current user and
	 * the message broadcast is ignored.
	 */
	boolean isPaySdkReady = false;
	Activity activity;
	private boolean isPayOnline;
	/**
	 * Set by stopProtocols and cleared when doLogin goes ahead.
	 */
	boolean isLoggingOut = false;
	/**
	 * handler takes the state and UI messages, mainHandler the voucher refresh; both use the main
	 * looper, so worker-thread results reach UI code only through them.
	 */
	private Handler mainHandler;
	Handler handler;

	private ZHLoginSDK() {
	}

	public final boolean isFloatShown() {
		return isFloatShown;
	}

	public final void setFloatShown(boolean isFloatShow) {
		this.isFloatShown = isFloatShow;
	}

	public final boolean isNeedShowLogin() {
		return isNeedShowLogin;
	}

	public final void markNeedShowLogin() {
		isNeedShowLogin = true;
	}

	public final void setUserInfo(ZHUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Always returns null, so notifyTokenExpired only starts BackgroundRefreshThread.
	 */
	public static OnTokenExpireListener getTokenExpireListener() {
		return null;
	}

	public final void setAppInfo(SdkAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls get the same object.
	 */
	public static synchronized ZHLoginSDK getInstance() {
		if (instance == null) {
			instance = new ZHLoginSDK();
		}
		return instance;
	}

	/**
	 * initSdk must come first because it creates handler, which checkUpdate posts to; the return
	 * value reflects only initSdk, while the update result arrives later through the listener.
	 */
	public final boolean init(Activity activity, String appId,
			boolean screenOrientation, OnCheckUpdateListener checkUpdateListener,
			boolean isDataExist, int networkType) {
		boolean initUpdateSuccess = initSdk(activity, new SdkAppInfo(
				activity, appId), screenOrientation);
		checkUpdate(activity, checkUpdateListener, isDataExist, networkType);
		
		return initUpdateSuccess;
	}

	public final void onResume(Activity acty) {

		this.activity = acty;

		// Built once and left dismissed; onPause calls isShowing on it with no null check, so
		// onResume has to run before the first onPause.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(acty);
			loadingDialog.hideEnsureButton();
			loadingDialog.show();
			loadingDialog.hideMessage();
			loadingDialog.dismiss();
		}

		// Points LoginMessenger at the Activity now in front, on cloud devices only.
		if (isPaySdkReady) {
			LoginMessenger.setContext(acty);
		}

		// When init has not run in this process, this branch rebuilds the SDK from what appInfo
		// and LoginManager saved, not from init arguments.
		if (application == null) {
			
			if (acty != null) {
				initApplication(acty);
				
				ZHLoginSDK sdk = ZHLoginSDK.this;
				
				sdk.initFloatWindow(acty);
				
				if (sdk.isNeedShowLogin || sdk.isFloatShown) 
				{
					ZHFloateWindow.getInstance().hideFloate();
					if (sdk.isNeedShowLogin) 
					{
						sdk.isNeedShowLogin = false;
						sdk.loadingDialog.show();
						sdk.loginDialog = new PayDialog(acty);
						sdk.aliAuthProtocol.requestSignStatus(ZHUserInfo.getInstance().getUserId());
					}
				}
				CrashHandler.getInstance().init(application);
				
				// Orientation, login state and guest-login visibility come from earlier
				// appInfo.save calls.
				sdk.appInfo = SdkAppInfo.load(acty);
				sdk.userInfoStore = LoginManager.getInstance().load(acty);
				screenOrientation = sdk.appInfo.screenOrientation;
				sdk.state = sdk.appInfo.state;
				if (PayUtils.isWhitelistedPackage(application)) 
				{
					ZHLoginSDK.isTouristLoginShown = false;
				} else {
					isTouristLoginShown = sdk.appInfo.isShowTouristLogin;
				}
				ZHEngyptor.init(application);
				
				sdk.initHandler(application);
				sdk.getMainHandler(application);
				sdk.channelId = ChannelReader.readChannel(application);
				StringResources.getInstance(application).loadStrings();

				// Same lock as initSdk, doLogin, doLogout and parts of onResult, which read or
				// replace these protocol and user fields.
				synchronized (sdk) {
					sdk.devInfo = new DeviceInfo(application);
					sdk.tokenProtocol = new RegisterProtocol(application);
					sdk.tokenProtocol.addListener(sdk);
					sdk.logoutProtocol = new EditPasswordProtocol(application);
					sdk.logoutProtocol.addListener(sdk);
					sdk.payLoginProtocol = PayManager.getInstance()
							.getSmsManager().getSmsProtocol();
					sdk.payLoginProtocol.addListener(sdk);
					// The first stored user record becomes the current user, and its name, id and
					// token are copied into the pay user singleton.
					if (LoginManager.getInstance().getUserRecords() != null
							&& LoginManager.getInstance().getUserRecords().size() > 0) {
						sdk.userInfo = (ZHUserInfo) LoginManager.getInstance().getUserRecords().get(0);
						sdk.payUserInfo = ZHPayUserInfo.getInstance();
						sdk.payUserInfo.setUserName(sdk.userInfo.userName);
						sdk.payUserInfo.setUserId(sdk.userInfo.userId);
						sdk.payUserInfo.setLoginToken(sdk.userInfo.loginToken);
					}
				}
				// Needs appInfo, which was loaded just above.
				saveInitChannelId(sdk.channelId, acty);
			}

		} 
		else {
			Context context = acty;
			ZHLoginSDK sdk = this;
			// Only a logged-in session (state 5) refreshes the float window and the VIP user info.
			if (sdk.state == 5) 
			{				
				sdk.floatWindow.markMoved();
				sdk.floatWindow.setContext(context);
				if (sdk.vipProtocol != null) {
					sdk.vipProtocol.requestUserInfo();
				}
				
				SharedPreferences sp = context.getSharedPreferences("HMVIP",
						Context.MODE_PRIVATE);
				sp.getBoolean("vipVisible", true);
				// The float window stays visible while a recharge or VIP marker equals 1, or when
				// the user has more vouchers than the count stored in voucherDb; for example 3
				// vouchers against a stored 2 keeps it visible.
				if (ZHUserInfo.getInstance().getRechargeRed() == Integer
						.parseInt("1")
						|| ZHUserInfo.getInstance().getVipRedRound() == Integer
								.parseInt("1")
						|| ZHUserInfo.getInstance().getVoucherNum() > voucherDb
								.getIntField(ZHUserInfo.getInstance()
										.getUserId(), "voucher_num")) {

					sdk.floatWindow.setAlwaysVisible(true);

				} 
				else {
					sdk.floatWindow.setAlwaysVisible(false);
				}
				sdk.floatWindow.invalidate();
				// Compares the device orientation with the configured one: screenOrientation 1
				// maps to Configuration.ORIENTATION_PORTRAIT (1), and 0 maps to
				// ORIENTATION_LANDSCAPE (2).
				int isPortrait = application.getResources().getConfiguration().orientation;
				int orientation = ZHLoginSDK.screenOrientation;
				int orientationTar = (orientation == 1 ? 1
						: 2);
				// The float is shown when the device is not in the configured orientation, on a
				// cloud device, or when neither a login prompt nor the float flag is pending; for
				// example a landscape setup (target 2) on a device reporting 1 shows it.
				if ((orientationTar != isPortrait) || sdk.isPaySdkReady
						|| (!(sdk.isNeedShowLogin || sdk.isFloatShown))) 
				{
					sdk.floatWindow.showFloate();					
				} 
				else 
				{
					ZHFloateWindow.getInstance().hideFloate();
					// The flag is cleared before the request so the next resume does not repeat
					// it; the sign-status answer comes back in onResult's aliAuthProtocol branch.
					if (sdk.isNeedShowLogin) {
						sdk.isNeedShowLogin = false;
						sdk.loadingDialog.show();
						sdk.loginDialog = new PayDialog(context);
						sdk.aliAuthProtocol.requestSignStatus(ZHUserInfo.getInstance().getUserId());
					}
				}
			}
		}
		
		// Replays a login that doLogin parked; pendingAction is reset first so that the replayed
		// login is not parked again.
		if (pendingAction == 2) {
			LoginSettings request = getInstance().loginRequest;
			getInstance().pendingAction = 0;
			if (request != null) {
				PayUtils.startLogin(
						request.getLoginListener(), 
						request.getContext());
			}			
		}
	}
	
	
	/**
	 * floatWindow may still be null here, but loadingDialog is expected to have been built by
	 * onResume.
	 */
	public final void onPause(){
		if (floatWindow != null) {
			floatWindow.hideFloate();
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Each call builds a fresh InitSdkProtocol, so only the latest request matches onResult's
	 * updateProtocol branch. The work goes out as message 13, with networkType in arg1 and
	 * isDataExist boxed in obj.
	 */
	public final void checkUpdate(Context context, OnCheckUpdateListener listener,
			boolean isDataExist, int networkType) {

		addUnique(listener, checkUpdateListeners);

		updateProtocol = new InitSdkProtocol(context);
		updateProtocol.addListener(getInstance());

		checkUpdateContext = context;
		Message msg = handler.obtainMessage();
		msg.what = 13;
		msg.arg1 = networkType;
		msg.obj = isDataExist;
		msg.sendToTarget();
	}

	/**
	 * Reads the LoginManager singleton on every call, replacing the instance onResume may have
	 * loaded.
	 */
	public final LoginManager getStatusHandler() {
		userInfoStore = LoginManager.getInstance();
		return userInfoStore;
	}

	public final int getStatus() {
		return state;
	}

	public final void setStatus(int status) {
		state = status;
	}

	/**
	 * Only state 5 counts as logged in; 4 (in flight) and 6 (failed) do not.
	 */
	public final boolean isLogined() {
		if (state == 5) {
			return true;
		}
		return false;
	}

	public final ZHErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public final SdkAppInfo getAppInfo() {
		return appInfo;
	}

	public final boolean isPayOnline() {
		return isPayOnline;
	}

	public final DeviceInfo getSessionProtocol() {
		return devInfo;
	}

	public final RegisterProtocol getUserInfoProtocol() {
		return tokenProtocol;
	}

	public final EditPasswordProtocol getLogoutProtocol() {
		return logoutProtocol;
	}



	/**
	 * Asks for the login component, with no credentials and no guest login.
	 */
	public final void login(OnLoginListener listener, Context context) {
		doLogin(null, "", listener, true, context, false);
	}

	/**
	 * Logs in with the given credentials; when showLoginGuide is true, a guest login is also
	 * started in the same call.
	 */
	public final void login(ZHUserInfo userInfo, String old_passwd, 
			OnLoginListener listener, Context context, boolean showLoginGuide) {
		doLogin(userInfo, old_passwd, listener, false, context, showLoginGuide);
	}

	/**
	 * Does nothing on a cloud device; doLogin runs even when doLogout returns false because nobody
	 * was logged in.
	 */
	public final void switchAccount(Context context) {
		if (PayUtils.isCloudDevice()) {
			return;
		}
		doLogout();
		doLogin(null, "", null, true, context, false);
	}

	/**
	 * Returns false on a cloud device, or from doLogout when the state is not 5.
	 */
	public final boolean logOut() {
		if (PayUtils.isCloudDevice()) {
			return false;
		}
		return doLogout();
	}

	public final void notifyLoginCancel() {
		if (loginCancelListeners.isEmpty()) {
			return;
		}

		for (Iterator iterator1 = loginCancelListeners.iterator(); iterator1
				.hasNext();) {
			OnLoginCancelListener loginCancelListener = (OnLoginCancelListener) iterator1
					.next();
			loginCancelListener.onLoginCancel();
		}
	}

	public final void notifyRegistCancel() {
		if (registCancelListeners.isEmpty()) {
			return;
		}

		for (Iterator iterator1 = registCancelListeners.iterator(); iterator1
				.hasNext();) {
			OnRegistCancelListener registListener = (OnRegistCancelListener) iterator1
					.next();
			registListener.onRegistCancel();
		}
	}

	public static ZHUserInfo getCurrentUserInfo() {
		return ZHUserInfo.getInstance();
	}

	public final String getChannelId() {
		return channelId;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final String getInitChannelId() {
		return initChannelId;
	}

	public final void setInitChannelId(String channelId) {
		this.initChannelId = channelId;
	}

	public final ZHPayUserInfo getPayUserInfo() {
		return payUserInfo;
	}

	public final void addLoginListener(OnLoginListener listener) {
		addUnique(listener, loginListeners);
	}

	public final void addLoginCancelListener(OnLoginCancelListener listener) {
		addUnique(listener, loginCancelListeners);
	}

	public final void addRegistCancelListener(OnRegistCancelListener listener) {
		addUnique(listener, registCancelListeners);
	}

	public final void removeLoginListener(OnLoginListener listener) {
		removeUnique(listener, loginListeners);
	}

	public final void removeLoginCancelListener(OnLoginCancelListener listener) {
		removeUnique(listener, loginCancelListeners);
	}

	public final void removeRegistCancelListener(OnRegistCancelListener listener) {
		removeUnique(listener, registCancelListeners);
	}

	/**
	 * Stops the login and guest requests without clearing their listeners and drops the state to
	 * 2, so any answer that still arrives fails the state == 4 checks in onResult.
	 */
	public final void stopProtocols() {
		isLoggingOut = true;
		if (loginProtocol != null) {
			loginProtocol.stop();
		}
		if (touristProtocol != null) {
			touristProtocol.stop();
		}
		state = 2;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getPayCustomService() {
		return payCustomService;
	}

	public final String getRegPhone() {
		return regPhone;
	}

	private boolean initSdk(Activity activity, SdkAppInfo info, boolean screenOrientation) 
	{
		
		if (activity == null) {
			return false;
		}
		// Both device flags are fixed here for the life of the instance.
		isPaySdkReady = PayUtils.isCloudDevice();
		isPayOnline = PayUtils.isLoginPackage(activity);

		// A true argument means landscape and is stored as 0, matching the field's encoding.
		if (screenOrientation) {
			ZHLoginSDK.screenOrientation = 0;
		} else {
			ZHLoginSDK.screenOrientation = 1;
		}
		
		initApplication(activity);
		
		
		// Without an Application none of the setup below can run, so init reports failure.
		if (application == null) {
			return false;
		}
		
		if (messageFilter == null) 
		{
			ZHLoginSDK sdk = this;
			sdk.messageFilter = new IntentFilter();
			sdk.messageFilter.addAction(application.getPackageName()
					+ ".message");
			// From API 33, registerReceiver takes export flags; RECEIVER_NOT_EXPORTED keeps the
			// receiver from getting this action from other apps.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				application.registerReceiver(
						new MessageBroadcast(sdk),
						sdk.messageFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				application.registerReceiver(
						new MessageBroadcast(sdk),
						sdk.messageFilter);
			}
		}
		
		vipProtocol = new UserInfoProtocol(activity);
		vipProtocol.addListener(getInstance());
		
		// voucherDb is static and only set here, so every later voucher sync depends on initSdk.
		voucherDb = UserDao.getInstance(activity);
		initFloatWindow(activity);
		isTouristLoginShown = false;
		CrashHandler.getInstance().init(application);
		ZHEngyptor.init(application);
		initHandler(application);
		getMainHandler(application);
		channelId = ChannelReader.readChannel(application);
		StringResources.getInstance(application).loadStrings();
		
		 
		synchronized (this) {
			// A null info falls back to reading SdkAppInfo from the Application; init always
			// passes one.
			if (info == null) {
				appInfo = new SdkAppInfo(application);
			} else {
				appInfo = info;
			}
			devInfo = new DeviceInfo(application);
			// Cloud devices also set up MessageSDK with this app's package name and app id, and
			// let LoginMessenger handle its messages.
			if (isPaySdkReady) {
				MessageSDK.init(appInfo.packageName, "", appInfo.appId);
				MessageSDK.getInstance(appInfo.packageName, "", appInfo.appId).setDebug(true);
				LoginMessenger.init(application);
				MessageSDK.getInstance(
						appInfo.packageName, "", appInfo.appId)
						.setMessageHandler(
								LoginMessenger.getInstance());
				addUnique(null, sessionListeners);
			}
			tokenProtocol = new RegisterProtocol(application);
			tokenProtocol.addListener(this);
			userInfoProtocol = new AlipaySignProtocol(application);
			userInfoProtocol.addListener(getInstance());
			aliAuthProtocol = new GetAlipaySignStatusProtocol(application);
			aliAuthProtocol.addListener(getInstance());
			logoutProtocol = new EditPasswordProtocol(application);
			logoutProtocol.addListener(this);
			voucherProtocol = new VoucherTotalProtocol(application);
			voucherProtocol.addListener(this);
			payLoginProtocol = PayManager.getInstance()
					.getSmsManager().getSmsProtocol();
			payLoginProtocol.addListener(this);
			DataAnalysisProtocol protocol = new DataAnalysisProtocol(application);
			protocol.reportAnalysis("0", "101", "", application);
		}

		// State 2 means ready and logged out; message -2 is posted and SdkInitThread is then
		// started for the rest of the setup.
		state = 2;
		handler.obtainMessage(-2).sendToTarget();
		new SdkInitThread(this, activity).start();
		
		return true;
	}
	
	/**
	 * On the first start the current channel is saved as the install channel; later starts read it
	 * back, defaulting to an empty string. For example, a first start from channel A stores A, and
	 * a later start from channel B keeps initChannelId as A. appInfo must already be set.
	 */
	static void saveInitChannelId(String channelId, Context context) {
		if (getInstance().appInfo.isInitStartApp()) {
			getInstance().initChannelId = channelId;
			SharedPreferences sp = context.getSharedPreferences(
					"privilin_sdk", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("initChannelID", getInstance().initChannelId);
			editor.commit();
		} else {
			SharedPreferences sp = context.getSharedPreferences(
					"privilin_sdk", Context.MODE_PRIVATE);
			getInstance().initChannelId = sp.getString("initChannelID", "");
		}
	}

	private static void initApplication(Activity activity) {
		application = activity.getApplication();
		PayManager.getInstance().init(application);
	}

	/**
	 * Reuses the float window singleton, binds it to the given context, rebuilds its layout and
	 * attaches a listener that holds this SDK and the context.
	 */
	private void initFloatWindow(Context context) {
		floatWindow = ZHFloateWindow.getInstance();
		floatWindow.setContext(context);
		floatWindow.buildLayout();
		floatWindow.setListener(new SecureCheckListener(this,
				context));
	}

	/**
	 * Up to three paths can run in one call: explicit credentials when info is set, automatic
	 * login on a cloud device, and guest login when showLoginGuide is true; the login component is
	 * then requested if asked for off a cloud device.
	 */
	private void doLogin(ZHUserInfo info, String old_passwd, OnLoginListener listener,
			boolean showLoginComponent, Context context, boolean showLoginGuide) {

		// a message dialog is in front: keep the request for onResume
		if (pendingAction == 1) {
			loginRequest = new LoginSettings();
			loginRequest.setLoginListener(listener);
			loginRequest.setContext(context);
			return;
		}
		isLoggingOut = false;
		loginContext = context;
		addUnique(listener, loginListeners);
		// Listeners are copied to an array so callbacks run against a snapshot; the array stays
		// null when none are registered, and the rejection checks below are then skipped.
		OnLoginListener[] loginListenerArray = null;
		
		if (!loginListeners.isEmpty()) {
			loginListenerArray = getLoginListenerArray();
		}
		
		if (info != null) {
			// State is checked and set to 4 under the lock, so with a listener present a second
			// call during a login in flight sees 4 and gets loggingInMessage instead of sending a
			// second request.
			synchronized (this) {
				if (state == -2
						&& loginListenerArray != null) {
					OnLoginListener[] arrayToReturn = loginListenerArray;
					int size = loginListenerArray.length;
					for (int index = 0; index < size; index++) {
						OnLoginListener obj = arrayToReturn[index];
						if (obj != null) {
							ZHErrorInfo errorInfo = new ZHErrorInfo();
							errorInfo.code = ResultCodes.loginFailedCode;
							errorInfo.desc = Messages.initFailedMessage;
							obj.onLoginFailed(errorInfo);
						}
					}
					return;
				}

				if (state == 5
						&& loginListenerArray != null) {
					OnLoginListener[] arrayToReturn = loginListenerArray;
					int size = loginListenerArray.length;
					for (int index = 0; index < size; index++) {
						OnLoginListener obj = arrayToReturn[index];
						if (obj != null) {
							ZHErrorInfo errorInfo = new ZHErrorInfo();
							errorInfo.code = ResultCodes.loginTimeoutCode;
							errorInfo.desc = Messages.alreadyLoggedInMessage;
							obj.onLoginFailed(errorInfo);
						}
					}
					return;
				}

				if (state == 4
						&& loginListenerArray != null) {
					OnLoginListener[] arrayToReturn = loginListenerArray;
					int size = loginListenerArray.length;
					for (int index = 0; index < size; index++) {
						OnLoginListener obj = arrayToReturn[index];
						if (obj != null) {
							ZHErrorInfo errorInfo = new ZHErrorInfo();
							errorInfo.code = ResultCodes.orderNotFoundCode;
							errorInfo.desc = Messages.loggingInMessage;
							obj.onLoginFailed(errorInfo);
						}
					}
					return;
				}
				// Clears the last failure before the new attempt; onResult accepts loginProtocol's
				// answer only while the state is 4.
				errorInfo = null;
				state = 4;

				// A new LoginProtocol replaces the old one, so a late answer from an earlier
				// request no longer matches loginProtocol in onResult.
				loginProtocol = new LoginProtocol(application);
				loginProtocol.addListener(this);
				loginProtocol.requestLogin(info, old_passwd);
			}

		} else if (isPaySdkReady) {
			// On a cloud device the current ZHUserInfo is logged in again with an empty password
			// unless the state is already 5; the protocol object is reused across calls.
			if (loginProtocol == null) {
				loginProtocol = new LoginProtocol(application);
				loginProtocol.addListener(this);
			}

			if (state != 5) {
				state = 4;
				loginProtocol.requestLogin(ZHUserInfo
						.getInstance(), "");
			}
		}

		// Guest login also moves to state 4, and its answer is matched against touristProtocol in
		// onResult. The params carry app, device and channel info, the network type and the
		// current time in milliseconds as a string.
		if (showLoginGuide) {
			state = 4;
			touristProtocol = new GuestLoginProtocol(application);
			touristProtocol.addListener(this);
			GuestLoginProtocol touristProtocol = this.touristProtocol;
			Application application2 = application;
			HashMap params = new HashMap();
			params.put("appInfo", getInstance().appInfo);
			params.put("devInfo", getInstance().devInfo);
			params.put("channelID", getInstance().channelId);
			params.put("netType", PayUtils.getNetworkType(application2));
			params.put("timeMillis", System.currentTimeMillis() + "");

			touristProtocol.start(params);

		}

		// Off a cloud device the login component is requested by posting message -1; if
		// application was never set, listeners get initFailedMessage instead.
		if (!isPaySdkReady && showLoginComponent) {
			if (application == null) {
				if (loginListenerArray != null) {
					OnLoginListener[] arrayToReturn = loginListenerArray;
					int size = loginListenerArray.length;
					for (int index = 0; index < size; index++) {
						OnLoginListener obj = arrayToReturn[index];
						if (obj != null) {
							ZHErrorInfo errorInfo = new ZHErrorInfo();
							errorInfo.code = ResultCodes.loginFailedCode;
							errorInfo.desc = Messages.initFailedMessage;
							obj.onLoginFailed(errorInfo);
						}
					}
				}
				return;
			}
			handler.obtainMessage(-1)
					.sendToTarget();
		}
		// A parked request is dropped once a login has been handled here.
		loginRequest = null;
	}

	/**
	 * Only a logged-in session can log out. The login and guest requests are stopped and released
	 * under the lock, so their late answers no longer match in onResult. The server logout goes
	 * out only when there is a user id; the state then becomes 2 and BackgroundRefreshThread runs.
	 */
	boolean doLogout() {
		Logger.debug("logout state : " + state);

		if (state != 5) {
			return false;
		}

		synchronized (this) {
			if (loginProtocol != null) {
				loginProtocol.clearListeners();
				loginProtocol.stop();
				loginProtocol = null;
			}
			if (touristProtocol != null) {
				touristProtocol.clearListeners();
				touristProtocol.stop();
				touristProtocol = null;
			}
			// a voucher count still on its way would be read for a user that is gone
			voucherProtocol.stop();

			if (ZHUserInfo.getInstance().getUserId() != null) {
				LogoutProtocol logout = new LogoutProtocol(application);
				String userId = ZHUserInfo.getInstance().getUserId();
				// getStatusHandler also resets userInfoStore to the LoginManager singleton.
				String token = getInstance().getStatusHandler().getToken();
				String appId = appInfo.appId;
				LogoutProtocol logout2 = logout;
				String userId2 = userId;
				String token2 = token;
				String appId2 = appId;
				HashMap params = new HashMap();
				params.put("userId", userId2);
				params.put("token", token2);
				params.put("appId", appId2);
				logout2.start(params);
			} 

			state = 2;
		}

		(new BackgroundRefreshThread(this)).start();
		return true;
	}

	/**
	 * toArray fills the given array when it is large enough, so the result matches the list size
	 * at the time of the call.
	 */
	final OnLoginListener[] getLoginListenerArray() {
		OnLoginListener listeners[] = new OnLoginListener[loginListeners.size()];
		return (OnLoginListener[]) loginListeners.toArray(listeners);
	}

	/**
	 * Null and already present items (by equals) are ignored, so a listener is never called twice
	 * for one event.
	 */
	private synchronized void addUnique(Object object, Vector arrayList) {
		if (object == null) {
			return;
		}

		if (arrayList.contains(object)) {
			return;
		} else {
			arrayList.add(object);
			return;
		}
	}

	private synchronized void removeUnique(Object object, Vector arrayList) {
		if (object != null) {
			arrayList.remove(object);
		}
	}

	@Override
	public final void onStart() {
	}

	/**
	 * Branches are tried in order and the first match wins; the login branches need state 4, so
	 * answers that arrive after stopProtocols or doLogout are ignored.
	 */
	@Override
	public final void onResult(AsyncTask asyncTask, TaskResult result) 
	{

		if (loginProtocol == asyncTask && state == 4) {
			handleLoginResult(result);
		} 		
		else if (asyncTask instanceof WeChatLoginProtocol
				&& state == 4) {
			handleLoginResult(result);
		} 		
		else if (touristProtocol == asyncTask && state == 4)
		{
			ZHLoginSDK sdk = ZHLoginSDK.this;
			// Guest success copies the user into the pay user singleton, syncs counters from
			// voucherDb and, on cloud devices, registers the user id with MessageSDK before
			// posting 9; failure records the error, sets 6 and posts 10. Either way the state is
			// saved to appInfo, but no user record is stored.
			if (result.success) {
				sdk.state = 5;
				sdk.userInfo = (ZHUserInfo) result.data;
				ZHUserInfo.getInstance().isSupportPrivilinCoin = sdk.isSupportPrivilinCoin;
				sdk.payUserInfo = ZHPayUserInfo.getInstance();
				sdk.payUserInfo.setUserId(sdk.userInfo.userId);
				sdk.payUserInfo.setLoginToken(sdk.userInfo.loginToken);
				sdk.payUserInfo.setUserName(sdk.userInfo.userName);
				syncVoucherAndRecharge();
				if (isPaySdkReady) {
					MessageSDK.getInstance(
							sdk.appInfo.packageName, "", sdk.appInfo.appId)
							.setUserID(ZHUserInfo.getInstance().getUserId());
				}
				handler.obtainMessage(9)
						.sendToTarget();
			} 
			else {
				sdk.state = 6;
				sdk.errorInfo = new ZHErrorInfo();
				sdk.errorInfo.code = result.code;
				sdk.errorInfo.desc = result.message;
				handler.obtainMessage(10)
						.sendToTarget();
			}
			sdk.appInfo.state = sdk.state;
			sdk.appInfo.save();
		} 
		else if (userInfoProtocol == asyncTask) 
		{
			// Success goes to the handler as message 20 carrying the data; failure goes as 21
			// carrying the message text.
			if (result.success) {
				Message msg = handler.obtainMessage();
				msg.obj = result.data;
				msg.what = 20;
				msg.sendToTarget();
			} else {
				Message msg = handler.obtainMessage();
				msg.obj = result.message;
				msg.what = 21;
				msg.sendToTarget();
				return;
			}
		} 
		else if (aliAuthProtocol == asyncTask) 
		{
			// The first answer with flag "0" and count 0 asks once more and sets the count to 1. A
			// second "0" with count 1 posts 23, and any other flag posts 22; both set the count
			// back to 0. For example, "0" then "1" gives 22.
			if (result.success) {
				// retry once while the no-password authorization is not yet confirmed
				if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())
						&& aliAuthRetryCount <= 0) {
					aliAuthProtocol.requestSignStatus(ZHUserInfo
							.getInstance().getUserId());
					aliAuthRetryCount++;
				} else if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())
						&& aliAuthRetryCount == 1) {
					Message msg = handler.obtainMessage();
					msg.what = 23;
					msg.sendToTarget();
					aliAuthRetryCount = 0;
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 22;
					msg.sendToTarget();
					aliAuthRetryCount = 0;
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.obj = result.message;
				msg.what = 21;
				msg.sendToTarget();
				// DismissDialogTask runs on the UI thread of the Activity last passed to onResume,
				// so onResume must have run.
				activity.runOnUiThread(new DismissDialogTask(this));
				return;
			}
		} 
		else if (payLoginProtocol == asyncTask) 
		{
			// The SMS protocol taken from PayManager: success logs in like a normal login and also
			// stores the user record, while a failure does nothing here.
			ZHLoginSDK sdk = ZHLoginSDK.this;
			if (result.success) {
				sdk.state = 5;
				sdk.userInfo = (ZHUserInfo) result.data;
				sdk.payUserInfo = ZHPayUserInfo.getInstance();
				sdk.payUserInfo.setUserId(sdk.userInfo.userId);
				sdk.payUserInfo.setLoginToken(sdk.userInfo.loginToken);
				sdk.payUserInfo.setUserName(sdk.userInfo.userName);

				LoginManager.getInstance().addUserRecord(sdk.userInfo);
				LoginManager.getInstance().save();
				syncVoucherAndRecharge();
				handler.obtainMessage(9)
						.sendToTarget();
				sdk.appInfo.state = sdk.state;
				sdk.appInfo.save();
			}
		} 
		else if (asyncTask == null) {
			// A result delivered with a null task always leaves state 2, takes the coin flag or
			// the error from it, and posts -2.
			ZHLoginSDK sdk = ZHLoginSDK.this;
			synchronized (sdk) {
				if (result.success) {
					sdk.userInfo = (ZHUserInfo) result.data;
					sdk.isSupportPrivilinCoin = sdk.userInfo.isSupportPrivilinCoin;
					sdk.state = 2;
				} else {
					sdk.state = 2;
					sdk.errorInfo = new ZHErrorInfo();
					sdk.errorInfo.code = result.code;
					sdk.errorInfo.desc = result.message;
				}
			}

			sdk.handler.obtainMessage(-2).sendToTarget();
		}
		else if (logoutProtocol == asyncTask) {
			// The user record is saved again only when logged in and the returned userName equals
			// the current user's; a missing name on either side skips the save.
			if (!(state == 5 && result.success)) {
				return;
			}
			HashMap params = (HashMap) result.data;
			if (!(ZHUserInfo.getInstance().getUserName() == null || params
					.get("userName") == null)
					&& ZHUserInfo.getInstance().getUserName()
							.equals(params.get("userName"))) {
				LoginManager.getInstance().addUserRecord(userInfo);
				LoginManager.getInstance().save();
			}
		} 
		else if (tokenProtocol == asyncTask && (state == 2 || state == 6) && result.success) 
		{
			try {
				synchronized (this) {
					userInfo = (ZHUserInfo) result.data;
					ZHUserInfo.getInstance().isSupportPrivilinCoin = this.isSupportPrivilinCoin;
					payUserInfo = ZHPayUserInfo.getInstance();
					payUserInfo.setUserName(ZHUserInfo.getInstance().userName);
					payUserInfo.setUserId(ZHUserInfo.getInstance().userId);
					payUserInfo.setLoginToken(ZHUserInfo.getInstance().loginToken);
					syncVoucherAndRecharge();
					state = 5;
					LoginManager.getInstance().addUserRecord(ZHUserInfo.getInstance());
					LoginManager.getInstance().save();

				}
				handler.obtainMessage(9).sendToTarget();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} 
		else if (updateProtocol == asyncTask) 
		{
			// isNeedUpdate is true in test mode; otherwise it is true only when data exists and
			// PayUtils.isAppUpdateRequired agrees for the returned version. For example, test mode
			// off and isDataExsit false give false.
			if (result.success) {
				isSupportPrivilinCoin = ZHUserInfo.getInstance().isSupportPrivilinCoin;
				HashMap tempInfo = (HashMap) result.data;
				boolean isForceUpdate = (Boolean) tempInfo.get("isForceUpdate");
				String version = (String) tempInfo.get("version");
				boolean isTestMode = (Boolean) tempInfo.get("isTestMode");
				boolean isFullPackage = (Boolean) tempInfo.get("isDataExsit");
				webviewUrl = (String) tempInfo.get("app_webview_url");
				String clientData = (String) tempInfo.get("clientData");
				
				List<ZHMessageInfo> messageInfos = (List<ZHMessageInfo>) tempInfo.get("messageInfos");
				
				HashMap checkUpdateInfo = new HashMap();
				checkUpdateInfo.put("isForceUpdate", isForceUpdate);
				checkUpdateInfo.put("isTestMode", isTestMode);
				checkUpdateInfo.put("isDataExsit", isFullPackage);
				boolean isNeedUpdate = false;
				if (isTestMode) {
					isNeedUpdate = true;
				} else if (isFullPackage) {
					isNeedUpdate = PayUtils.isAppUpdateRequired(application, version);

				}
				checkUpdateInfo.put("clientData", clientData);
				checkUpdateInfo.put("app_webview_url", webviewUrl);
				checkUpdateInfo.put("isNeedUpdate", isNeedUpdate);
				checkUpdateInfo.put("messageInfos", messageInfos);
				
				// Contact values are kept for getPhone, getPayCustomService and getRegPhone.
				phone = (String) tempInfo.get("phone");
				payCustomService = (String) tempInfo.get("pay_custom_service");
				regPhone = (String) tempInfo.get("regPhone");
				
				TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE); 
				int simState = tm.getSimState();  

				if (simState == TelephonyManager.SIM_STATE_READY) {  
					regPhone.equals("");
				}
				
				if (!com.alipay.android.app.b.b.getModel().equals("Droid4X")) {
					PayUtils.isWhitelistedPackage(application);
				}
				// Whitelisted packages hide both guest and WX login; otherwise the server flags
				// decide, and both are saved to appInfo for the next start.
				if (PayUtils.isWhitelistedPackage(application)) {
					isTouristLoginShown = false;
				} else {
					isTouristLoginShown = (Boolean) tempInfo
							.get("isShowTouristLogin");
				}

				if (PayUtils.isWhitelistedPackage(application)) {
					isWXLoginShown = false;
				} else {
					isWXLoginShown = (Boolean) tempInfo.get("isShowWXLogin");
				}
				appInfo.isShowTouristLogin = isTouristLoginShown;
				appInfo.isWXLoginShown = isWXLoginShown;
				appInfo.save();
				// Success posts 12 with a reduced map; failure posts 11 with the whole TaskResult.
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = checkUpdateInfo;
				msg.sendToTarget();
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 11;
				msg.obj = result;
				msg.sendToTarget();
				return;
			}
		}
		else if (voucherProtocol == asyncTask) 
		{
			if (result.success) {
				// The count arrives as a string that parseInt must read as an integer; it
				// overwrites ZHUserInfo's voucher count, and message 2 goes to mainHandler, not
				// handler.
				String voucher = (String) result.data;
				ZHUserInfo.getInstance().setVoucherNum(Integer.parseInt(voucher));

				userInfo = ZHUserInfo.getInstance();
				Message msg = mainHandler.obtainMessage();
				msg.what = 2;
				mainHandler.sendMessage(msg);
			}
		} 
		else if (vipProtocol == asyncTask) 
		{
			if (result.success) {
				// InvalidateViewTask runs on handler's main looper.
				handler.post(new InvalidateViewTask(this));
			}
		}
	}

	@Override
	public final void onStop() {
	}

	private void handleLoginResult(TaskResult result) {
		// The voucher total request goes out first, before the state becomes 5, and its answer is
		// matched in onResult's voucherProtocol branch. ZHUserInfo.setInstance makes the returned
		// object the shared user, so the saved record and the counters read from voucherDb apply
		// to it. An unknown user is seeded with 2, 2, 0, 0, unlike syncVoucherAndRecharge, which
		// uses 1, 1.
		if (result.success) {
			VoucherBean bean = new VoucherBean();
			bean.setSearch_type("1");
			bean.setVoucher_type("0");
			voucherProtocol.requestVoucherTotalNum(bean);

			state = 5;
			userInfo = (ZHUserInfo) result.data;
			ZHUserInfo.getInstance().isSupportPrivilinCoin = isSupportPrivilinCoin;	
			payUserInfo = ZHPayUserInfo.getInstance();
			payUserInfo.setUserId(userInfo.userId);
			payUserInfo.setLoginToken(userInfo.loginToken);
			payUserInfo.setUserName(userInfo.userName);
			ZHUserInfo.setInstance(userInfo);
			LoginManager.getInstance().addUserRecord(userInfo);
			LoginManager.getInstance().save();		
			ZHUserInfo info = ZHUserInfo.getInstance();
			if (!voucherDb.hasUser(info.userId)) {
				voucherDb.insertUser(info.getUserId(), "2", "2", "0", "0");
			}
			info.setRechargeRed(voucherDb.getIntField(info.userId,
					"recharge_red"));
			info.setVoucherNum(voucherDb.getIntField(info.userId,
					"voucher_num"));
			info.setPropNum(voucherDb.getIntField(info.userId, "prop_num"));
			info.setVipRedRound(voucherDb.getIntField(info.userId, "vip_red"));
			
			
			if (isPaySdkReady) 
			{
				MessageSDK.getInstance(
						appInfo.packageName, "", appInfo.appId)
						.setUserID(ZHUserInfo.getInstance().getUserId());
			}
			handler.obtainMessage(9).sendToTarget();

		} 
		else 
		{
			// Failure sets 6 and posts 10; cloud devices also pass the error to LoginMessenger.
			// Both outcomes save the state into appInfo.
			state = 6;
			errorInfo = new ZHErrorInfo();
			errorInfo.code = result.code;
			errorInfo.desc = result.message;
			handler.obtainMessage(10).sendToTarget();
			if (PayUtils.isCloudDevice()) {
				LoginMessenger.getInstance().sendLoginFail(errorInfo);
			}
		}
		appInfo.state = state;
		appInfo.save();
	}

	/**
	 * Created once per instance on the given context's main looper; later calls return the same
	 * handler whatever context they pass.
	 */
	public final synchronized Handler getMainHandler(Context context) {
		if (mainHandler == null) {
			mainHandler = new RefreshHandler(this, context.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Copies the current user's four counters from voucherDb into ZHUserInfo, first inserting a
	 * row seeded with 1, 1, 0, 0 when the user has none.
	 */
	private static void syncVoucherAndRecharge() {

		ZHUserInfo info = ZHUserInfo.getInstance();

		if (!voucherDb.hasUser(info.userId)) {
			voucherDb.insertUser(info.getUserId(), "1", "1", "0", "0");
		}
		info.setRechargeRed(voucherDb.getIntField(info.userId,
				"recharge_red"));
		info.setVoucherNum(voucherDb.getIntField(info.userId,
				"voucher_num"));
		info.setPropNum(voucherDb.getIntField(info.userId, "prop_num"));
		info.setVipRedRound(voucherDb.getIntField(info.userId, "vip_red"));
	}
	
	/**
	 * Same steps as syncVoucherAndRecharge, but a new user row is seeded with 2, 2, 0, 0.
	 */
	public static void syncVoucherAndRechargeStatic() 
	{

		ZHUserInfo info = ZHUserInfo.getInstance();

		if (!voucherDb.hasUser(info.userId)) {
			voucherDb.insertUser(info.getUserId(), "2", "2", "0", "0");
		}
		info.setRechargeRed(voucherDb.getIntField(info.userId,
				"recharge_red"));
		info.setVoucherNum(voucherDb.getIntField(info.userId,
				"voucher_num"));
		info.setPropNum(voucherDb.getIntField(info.userId, "prop_num"));
		info.setVipRedRound(voucherDb.getIntField(info.userId, "vip_red"));
	}

	public final void sendLogoutMessage() {
		handler.obtainMessage(-1).sendToTarget();
	}

	/**
	 * Replaced on every call; both initSdk and onResume's rebuild branch call it.
	 */
	private void initHandler(Context context) {
		if (context == null) {
			return;
		}
		handler = new MainMessageHandler(this, context.getMainLooper(), context);
	}

	public final void showLoadingDialog() {
		this.loadingDialog.show();
	}

	/**
	 * Posts 23, the same code the sign-status check posts after two unconfirmed answers.
	 */
	public final void sendLoginFailedMessage() {
		Message msg = handler.obtainMessage();
		msg.what = 23;
		msg.sendToTarget();
	}

	public final void sendSessionMessage() {
		handler.sendEmptyMessage(24);
	}

	/**
	 * Sends the current user id and app id; the answer comes back in onResult's userInfoProtocol
	 * branch as message 20 or 21.
	 */
	public final void requestUserInfo() {
		AlipaySignProtocol v_protocol = userInfoProtocol;
		String userId = ZHUserInfo.getInstance().getUserId();
		AlipaySignProtocol protocolInfo = v_protocol;
		HashMap params = new HashMap();
		params.put("userId", userId);
		params.put("appId", getInstance().appInfo.appId);
		protocolInfo.start(params);
	}

	/**
	 * Saves the current state, clears the stored token and drops both user objects and the shared
	 * ZHUserInfo before posting 1, so code run for message 1 sees no user.
	 */
	void clearLoginState() {
		appInfo.state = state;
		appInfo.save();
		LoginManager.getInstance().setToken(null);
		LoginManager.getInstance().save();
		payUserInfo = null;
		userInfo = null;
		ZHUserInfo.clearInstance();
		Logger.debug("send handler : " + handler.hashCode());
		handler.sendEmptyMessage(1);
	}

	/**
	 * token失效(登出广播)后的处理: 清除登录状态并通知登出, 再通知token失效监听
	 */
	public static void notifyTokenExpired() {
		new BackgroundRefreshThread(getInstance()).start();
		OnTokenExpireListener listener = getTokenExpireListener();
		if (listener != null) {
			listener.onTokenExpire();
		}
	}

	/**
	 * 打开用户中心
	 */
	public final void startUserCenter(OnLoginListener listener, Context context) {
		// The listener is kept for later login events, and loginContext is what startLoginActivity
		// starts from.
		addUnique(listener, loginListeners);
		loginContext = context;
		handler.obtainMessage(3).sendToTarget();
	}

	/**
	 * toArray fills the given array in place, and that array is returned.
	 */
	SessionListener[] getSessionListenerArray() {
		SessionListener[] listeners = new SessionListener[sessionListeners.size()];
		sessionListeners.toArray(listeners);
		return listeners;
	}

	/**
	 * Hides the float window and starts ZHLoginActivity from loginContext, which doLogin or
	 * startUserCenter set; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	void startLoginActivity(int flags, Bundle bundle) {
		ZHFloateWindow.getInstance().hideFloate();
		Intent intent = new Intent();
		intent.setClass(loginContext, ZHLoginActivity.class);
		intent.setFlags(flags);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loginContext.startActivity(intent);
	}

	/**
	 * Each listener hears the result once; the list is then emptied, so the next checkUpdate has
	 * to register again.
	 */
	void notifyCheckUpdateSuccess(boolean isForceUpdate, boolean isNeedUpdate, boolean isTestMode) {
		for (int i = 0; i < checkUpdateListeners.size(); i++) {
			((OnCheckUpdateListener) checkUpdateListeners.get(i)).onCheckUpdateSuccess(isForceUpdate,
					isNeedUpdate, isTestMode);
		}
		checkUpdateListeners.removeAllElements();
	}

	void notifyCheckUpdateFailed(ZHErrorInfo info, int networkType) {
		for (int i = 0; i < checkUpdateListeners.size(); i++) {
			((OnCheckUpdateListener) checkUpdateListeners.get(i)).onCheckUpdateFailed(info, networkType);
		}
		checkUpdateListeners.removeAllElements();
	}

	/**
	 * Receives the app's ".message" broadcast registered in initSdk; it is ignored on cloud
	 * devices.
	 */
	public static class MessageBroadcast extends BroadcastReceiver {

		private ZHLoginSDK loginSdk;

		public MessageBroadcast(ZHLoginSDK loginSdk) {
			this.loginSdk = loginSdk;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (loginSdk.isPaySdkReady) {
				return;
			}
			String pictrue_url;
			Bundle b = intent.getExtras();
			if (b != null) {
				List<ZHMessageInfo> messageInfo = (List<ZHMessageInfo>) b
						.getSerializable("messageInfos");
				if (messageInfo.size() > 0) {

					// Math.random() lies in [0, 1), so the index is 0 to size-1; for example, size
					// 3 and 0.7 give index 2.
					int index = (int) (Math.random() * messageInfo.size());

					ZHMessageInfo cInfo = messageInfo.get(index);

					// Landscape (0) takes the horizontal picture URL and portrait the vertical
					// one; an empty or null URL means no dialog.
					if (ZHLoginSDK.screenOrientation == 0) {
						pictrue_url = cInfo.getImageAndTextMessage()
								.gethPictrueUrl();
					} else {
						pictrue_url = cInfo.getImageAndTextMessage()
								.getvPictrueUrl();
					}

					if ("".equals(pictrue_url) || null == pictrue_url) {
						return;
					}
					// Marks a message dialog as in front, so doLogin parks login requests in
					// loginRequest instead of running them.
					loginSdk.pendingAction = 1;
					Intent i = new Intent(context, ImageAndTextDialog.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The chosen message is added to the received extras for the dialog. Its id
					// and type are then reported through UpdateMessageStatusProtocol, whose answer
					// reaches onResult but matches none of its branches.
					b.putSerializable("messageInfo", cInfo);
					i.putExtras(b);
					context.startActivity(i);
					UpdateMessageStatusProtocol updateMessageStatusProtocol = new UpdateMessageStatusProtocol(
							context);
					updateMessageStatusProtocol.addListener(loginSdk);
					updateMessageStatusProtocol.requestUpdateMessageStatus(cInfo
							.getImageAndTextMessage().getId(), cInfo.getType()
							+ "");
				}
			}
		}
	}
}
