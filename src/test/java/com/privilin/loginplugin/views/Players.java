package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.manager.SafeUpManager;
import com.privilin.loginplugin.manager.SendCodeManager;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

/** Gets a logged-in player for the account-screen tests, as a player would. */
public final class Players {
	/** Opens the login screen from HMPay.login and registers there; the user is then logged in. */
	public static void register(Activity game, String name, String password) {
		HMPay.login(game, null);
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		((EditText) screen.findViewById(1048835)).setText(name);
		((EditText) screen.findViewById(1048836)).setText(password);
		screen.findViewById(1048841).performClick();
		Loop.until(() -> HMPay.isLogined());
		screen.finish();
		Loop.until(() -> true);
	}

	/** Binds a phone to the logged-in user through the managers the bind screen uses. */
	public static void bindPhone(Context context, final String phone) {
		new SendCodeManager(context).sendCode(null, ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId(), 1, phone);
		Loop.until(() -> Sdk.server.lastCode(phone) != null);
		new SafeUpManager(context).submitSafeUp(null, null, null, Sdk.server.lastCode(phone), phone, "1");
		// the server drops a code once it is used
		Loop.until(() -> Sdk.server.lastCode(phone) == null);
	}

	/** Opens the user center from HMPay and returns its screen. */
	public static ZHLoginActivity userCenter(Activity game) {
		HMPay.startUserCenter(game);
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		Loop.until(() -> Sdk.server.requestCount("get_user_info") > 0);
		return screen;
	}

	/** A finger down and up on the same spot. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
