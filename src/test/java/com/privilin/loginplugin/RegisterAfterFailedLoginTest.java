/*
 * Checks that a failed login on the login screen does not block registering from that same screen.
 * After a wrong password for an existing user, registering a new name logs that name in.
 * Sdk.GameListener is overridden here only to record the failure. The test waits on its user field
 * for the success.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterAfterFailedLoginTest {
	ZHErrorInfo failed;

	@Test
	public void registeringAfterAFailedLoginLogsTheNewUserIn() {
		Activity game = Sdk.start();
		Sdk.registerAndLogOut(game, "player03", "secret123");
		Sdk.GameListener listener = new Sdk.GameListener() {
			@Override
			public void onLoginFailed(ZHErrorInfo error) {
				failed = error;
			}
		};
		ZHLoginActivity screen = Sdk.openLogin(game, listener);
		Views.editWithHint(screen, "zh_login_edit_hint").setText("player03");
		Views.editWithHint(screen, "zh_login_pwd_hint").setText("wrong999");
		screen.findViewById(1048580).performClick();
		Loop.until(() -> failed != null);
		// The status left by the failed login, asserted as the value the SDK sets.
		assertEquals(6, ZHLoginSDK.getInstance().getStatus());

		// Registering on the same screen, without reopening it, is the point of the test.
		Sdk.registerOn(screen, "player04", "secret123");
		Loop.until(() -> listener.user != null);

		assertEquals("player04", listener.user.getUserName());
		assertTrue(HMPay.isLogined());
	}
}
