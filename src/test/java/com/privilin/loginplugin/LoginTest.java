/*
 * Walks a login on the login screen through three refusals to a success. An empty name and a name
 * with a space are rejected on the device with a toast. A wrong password is rejected by Sdk.server
 * and reported to the listener, and the right password then logs in. The loginin count shows which
 * attempts reached the server.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.payPlugin.PayUtils;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	ZHPayUserInfo loggedIn;
	ZHErrorInfo failed;

	@Test
	public void aRegisteredUserLogsInOnTheLoginScreenAfterALocalRefusalAndAWrongPassword() {
		Activity game = Sdk.start();
		Sdk.registerAndLogOut(game, "player02", "secret123");

		ZHLoginActivity screen = Sdk.openLogin(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
				failed = error;
			}

			public void onLogOut() {
			}
		});

		Views.editWithHint(screen, "zh_login_edit_hint").setText("");
		Views.editWithHint(screen, "zh_login_pwd_hint").setText("secret123");
		screen.findViewById(1048580).performClick();
		Loop.until(() -> true);
		assertEquals(PayUtils.getLocalizedString(screen, "zh_login_nameNotLegal"), Views.latestToast());
		Views.editWithHint(screen, "zh_login_edit_hint").setText("a b");
		screen.findViewById(1048580).performClick();
		// The name with a space gets the same toast as the empty one, again before any request.
		assertEquals(PayUtils.getLocalizedString(screen, "zh_login_nameNotLegal"), Views.latestToast());
		// No loginin request yet, because both refusals happened before anything was sent.
		assertEquals(0, Sdk.server.requestCount("loginin"));

		Views.editWithHint(screen, "zh_login_edit_hint").setText("player02");
		Views.editWithHint(screen, "zh_login_pwd_hint").setText("wrong999");
		screen.findViewById(1048580).performClick();
		Loop.until(() -> failed != null);
		assertEquals("密码错误", failed.desc);
		// The toast is the localised failure prefix followed by the server's description, the same
		// text checked in failed.desc just above.
		assertEquals(PayUtils.getLocalizedString(screen, "zh_login_failed") + "密码错误", Views.latestToast());
		assertNull(loggedIn);

		Views.editWithHint(screen, "zh_login_pwd_hint").setText("secret123");
		screen.findViewById(1048580).performClick();
		Loop.until(() -> loggedIn != null);

		assertEquals("player02", loggedIn.getUserName());
		assertNotNull(loggedIn.getUserId());
		assertNotNull(loggedIn.getLoginToken());
		assertTrue(HMPay.isLogined());
		// HMPay hands out the very object the listener received.
		assertSame(loggedIn, HMPay.getUserInfo());
		// Two requests, the wrong password and the right one; the local refusals sent none.
		assertEquals(2, Sdk.server.requestCount("loginin"));
	}
}
