package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
		HMPay.login(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
			}
		});
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		return screen;
	}

	void submit(ZHLoginActivity screen, String name, String password) {
		((EditText) screen.findViewById(1048835)).setText(name);
		((EditText) screen.findViewById(1048836)).setText(password);
		screen.findViewById(1048841).performClick();
	}

	@Test
	public void registeringLogsInAndShowsTheSecurityCenterAfterLocalAndServerRefusals() {
		Activity game = Sdk.start();
		Accounts.registerAndLogOut(game, "taken01", "secret123");

		ZHLoginActivity screen = openRegister(game);
		submit(screen, "12345", "secret123");
		assertEquals(PayUtils.getLocalizedString(screen, "zh_regist_userName_illegal"), Toasts.latest());
		submit(screen, "newname1", "abc");
		assertEquals(PayUtils.getLocalizedString(screen, "zh_regist_ValidPwd"), Toasts.latest());
		assertEquals(1, Sdk.server.requestCount("register"));

		submit(screen, "taken01", "secret123");
		Loop.until(() -> Sdk.server.requestCount("register") == 2 && Toasts.latest().contains("该用户名已被注册"));
		assertEquals("taken01" + PayUtils.getLocalizedString(screen, "zh_regist_failederr") + "该用户名已被注册", Toasts.latest());

		submit(screen, "newname1", "secret123");
		Loop.until(() -> loggedIn != null);
		assertEquals("newname1", loggedIn.getUserName());
		assertSame(loggedIn, HMPay.getUserInfo());
		assertTrue(HMPay.isLogined());
		Views.withTextKey(screen, "zh_safety_title");
	}
}
