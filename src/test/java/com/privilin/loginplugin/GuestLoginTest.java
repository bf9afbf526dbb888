/*
 * Drives a guest login: Sdk.start brings the SDK up, Sdk.openLogin shows the login screen with a
 * listener that stores the user, and the tourist button logs in through one guest_loginin request
 * to Sdk.server.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
public class GuestLoginTest {
	/**
	 * Set only from the success callback, so the wait below ends only on a successful login.
	 */
	ZHPayUserInfo loggedIn;

	@Test
	public void theTouristButtonShownByInitLogsInAsAGuest() {
		Activity game = Sdk.start();
		ZHLoginActivity screen = Sdk.openLogin(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
			}
		});

		Views.withTextKey(screen, "zh_login_tourist").performClick();
		Loop.until(() -> loggedIn != null);

		assertTrue(HMPay.isLogined());
		assertTrue(loggedIn.getUserName().startsWith("游客"));
		// One request shows that a single tap made a single guest login.
		assertEquals(1, Sdk.server.requestCount("guest_loginin"));
		// a guest has no password yet: the screen moves on to the security center
		Views.withTextKey(screen, "zh_safety_title");
	}
}
