/*
 * Covers switching and logging out with two registered accounts. After logging in as the second
 * account, switchAccount logs out with a loginout request and starts the login screen. That
 * screen's drop-down holds the last account in the field and lists only the other account. Picking
 * the other account and logging in works. HMPay.logOut then ends the session with one more
 * loginout request and removes the float window. The listener writes loggedIn and loggedOut, and
 * logIn and the waits poll them.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutAndSwitchAccountTest {
	/**
	 * Set by onLoginSuccess. logIn clears it before each attempt so its wait sees only the new
	 * login.
	 */
	ZHPayUserInfo loggedIn;
	/**
	 * Set by onLogOut. It is cleared by hand before the final logout so that wait needs a fresh
	 * call.
	 */
	boolean loggedOut;

	/**
	 * Types only the password, so the account field must already hold the right name. It then
	 * clicks 1048580 and waits for onLoginSuccess.
	 */
	ZHLoginActivity logIn(ZHLoginActivity screen, String password) {
		loggedIn = null;
		Views.editWithHint(screen, "zh_login_pwd_hint").setText(password);
		screen.findViewById(1048580).performClick();
		Loop.until(() -> loggedIn != null);
		return screen;
	}

	@Test
	public void switchingOffersBothAccountsAndLogOutDropsTheSessionAndTheFloatWindow() {
		Activity game = Sdk.start();
		Sdk.registerAndLogOut(game, "alpha01", "secret123");
		Sdk.registerAndLogOut(game, "bravo01", "secret456");
		ZHLoginActivity login = Sdk.openLogin(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
				loggedOut = true;
			}
		});
		// The account field already holds bravo01, the last account registered, as the next
		// assertion confirms.
		logIn(login, "secret456");
		assertEquals("bravo01", loggedIn.getUserName());

		// The count is taken first, so the wait checks for a new loginout request and ignores
		// those made during registration.
		int switched = Sdk.server.requestCount("loginout");
		HMPay.switchAccount(game);
		Loop.until(() -> loggedOut && Sdk.server.requestCount("loginout") > switched);
		assertFalse(HMPay.isLogined());
		// switchAccount starts a new login screen, which is launched here from its intent.
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		// the drop-down puts the last account in the field and lists the other
		screen.findViewById(1048592).performClick();
		// A wait that is met at once, placed before the drop-down and the field are inspected.
		Loop.until(() -> true);
		assertEquals("bravo01", Views.editWithHint(screen, "zh_login_edit_hint").getText().toString());
		ListView list = null;
		// The drop-down list sits in its own window, so every window's view tree is searched for
		// list 1048593, and the last match is kept.
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(1048593) != null) {
				list = (ListView) v.findViewById(1048593);
			}
		}
		// Only alpha01 is listed, because bravo01 is already in the field.
		assertEquals(1, list.getAdapter().getCount());
		// The row view is built from the adapter and clicked directly, and the test expects
		// alpha01 to be copied into the field.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("alpha01", Views.editWithHint(screen, "zh_login_edit_hint").getText().toString());
		logIn(screen, "secret123");
		assertEquals("alpha01", loggedIn.getUserName());

		// The float window is attached first, so the logout can be seen to remove it.
		HMPay.onResume(game);
		Loop.until(() -> ZHFloateWindow.getInstance().rootLayout.isAttachedToWindow());
		int logouts = Sdk.server.requestCount("loginout");
		loggedOut = false;
		// logOut returns true here, with a user logged in.
		assertTrue(HMPay.logOut());
		Loop.until(() -> loggedOut && Sdk.server.requestCount("loginout") == logouts + 1);
		assertFalse(HMPay.isLogined());
		assertFalse(ZHFloateWindow.getInstance().rootLayout.isAttachedToWindow());
	}
}
