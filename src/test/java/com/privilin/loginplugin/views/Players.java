/*
 * Shared steps for the account-screen tests. bindPhone binds a phone to the current user by
 * calling the code and bind managers directly with the code the test server recorded. tap sends a
 * down event and an up event to a view at one point. bindPhone needs a logged-in user, because it
 * reads the current user's id.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.SafeUpManager;
import com.privilin.loginplugin.manager.SendCodeManager;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

/** Steps of the account-screen tests: a phone bound to the user, a finger on the float window. */
public final class Players {
	/** Binds a phone to the logged-in user through the managers the bind screen uses. */
	public static void bindPhone(Context context, final String phone) {
		// Requests a code for the phone under the current user's id, with no listener-like first
		// argument.
		new SendCodeManager(context).sendCode(null, ZHLoginSDK.getInstance().getCurrentUserInfo().getUserId(), 1, phone);
		Loop.until(() -> Sdk.server.lastCode(phone) != null);
		// Submits the recorded code together with the phone. The following wait is what tells the
		// caller the bind has gone through.
		new SafeUpManager(context).submitSafeUp(null, null, null, Sdk.server.lastCode(phone), phone, "1");
		// the server drops a code once it is used
		Loop.until(() -> Sdk.server.lastCode(phone) == null);
	}

	/** A finger down and up on the same spot. */
	public static void tap(View view) {
		// Both events share the down time t, and the up comes 50 ms later at the same point (10,
		// 10), so the view sees no movement between them.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
