/*
 * Registers a user, logs out through HMPay and logs back in on the login screen with the same name
 * and password. One listener serves both rounds: it records the user on success and sets a flag on
 * logout. loggedIn is reset in between, so the final wait can end only on the second login.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
public class RegisterThenLoginTest {
	ZHPayUserInfo loggedIn;
	boolean loggedOut;

	@Test
	public void aUserRegisteredOnTheRegisterScreenIsThenLoggedInByHMPayLogin() {
		Activity game = Sdk.start();
		OnLoginListener listener = new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
				loggedOut = true;
			}
		};

		Sdk.register(game, listener, "player01", "secret123");
		assertEquals("player01", loggedIn.getUserName());

		// logOut returns true while a user is logged in, and the wait below covers the logout
		// callback arriving after the call.
		assertTrue(HMPay.logOut());
		Loop.until(() -> loggedOut);
		assertFalse(HMPay.isLogined());
		loggedIn = null;

		ZHLoginActivity login = Sdk.openLogin(game, listener);
		Views.editWithHint(login, "zh_login_edit_hint").setText("player01");
		Views.editWithHint(login, "zh_login_pwd_hint").setText("secret123");
		login.findViewById(1048580).performClick();
		Loop.until(() -> loggedIn != null);

		assertEquals("player01", loggedIn.getUserName());
		assertNotNull(loggedIn.getLoginToken());
		assertTrue(HMPay.isLogined());
		// One loginin request, so the login that followed registration did not use it.
		assertEquals(1, Sdk.server.requestCount("loginin"));
	}
}
