/*
 * Walks registration on the register page through local and server refusals to a success.
 * openRegister opens the login screen with a listener that stores the logged-in user, then
 * switches to the register page. An all-digit name and a short password are rejected with toasts.
 * A name already taken by registerAndLogOut is refused by Sdk.server. A fresh name then logs in
 * and moves on to the security center.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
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
public class RegisterTest {
	ZHPayUserInfo loggedIn;

	ZHLoginActivity openRegister(Activity game) {
		ZHLoginActivity screen = Sdk.openLogin(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
			}
		});
		Sdk.openRegisterPage(screen);
		return screen;
	}

	@Test
	public void registeringLogsInAndShowsTheSecurityCenterAfterLocalAndServerRefusals() {
		Activity game = Sdk.start();
		Sdk.registerAndLogOut(game, "taken01", "secret123");

		ZHLoginActivity screen = openRegister(game);
		Sdk.submitRegister(screen, "12345", "secret123");
		assertEquals(PayUtils.getLocalizedString(screen, "zh_regist_userName_illegal"), Views.latestToast());
		Sdk.submitRegister(screen, "newname1", "abc");
		assertEquals(PayUtils.getLocalizedString(screen, "zh_regist_ValidPwd"), Views.latestToast());
		// One register request so far, from registerAndLogOut; the two local refusals sent none.
		assertEquals(1, Sdk.server.requestCount("register"));

		Sdk.submitRegister(screen, "taken01", "secret123");
		// The server's refusal arrives later, so wait for both the second request and its toast
		// before comparing the whole text.
		Loop.until(() -> Sdk.server.requestCount("register") == 2 && Views.latestToast().contains("该用户名已被注册"));
		// The toast joins the name, the localised failure text and the server's reason.
		assertEquals("taken01" + PayUtils.getLocalizedString(screen, "zh_regist_failederr") + "该用户名已被注册", Views.latestToast());

		Sdk.submitRegister(screen, "newname1", "secret123");
		Loop.until(() -> loggedIn != null);
		assertEquals("newname1", loggedIn.getUserName());
		assertSame(loggedIn, HMPay.getUserInfo());
		assertTrue(HMPay.isLogined());
		Views.withTextKey(screen, "zh_safety_title");
	}
}
