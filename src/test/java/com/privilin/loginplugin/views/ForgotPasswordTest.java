/*
 * Resets a password through the forgot-password page. A user logs out after Players.bindPhone has
 * bound a phone, then requests a code to that phone. The test submits mismatched new passwords,
 * then matching ones, and finally logs in with the new password. Each submit reaches the server as
 * a lost_pass request, the mismatched one included.
 */
package com.privilin.loginplugin.views;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	@Test
	public void aCodeToTheBoundPhoneSetsANewPasswordThatLogsIn() {
		Activity game = Sdk.start();
		Sdk.registerAndClose(game, "forgot01", "secret123");
		// The bind goes through the managers rather than the screens, and it must finish before
		// logging out because it needs the current user's id.
		Players.bindPhone(game, "13800000002");
		Sdk.logOut();

		ZHLoginActivity login = Sdk.openLogin(game, null);
		// Clicking 1048581 brings up the page with the get-code button 1056770, and the wait
		// covers the page switch.
		login.findViewById(1048581).performClick();
		Loop.until(() -> login.findViewById(1056770) != null);
		Views.editWithHint(login, "zh_bind_bindPwd_account_hint").setText("13800000002");
		login.findViewById(1056770).performClick();
		// The code is read from the test server once it has recorded one for this phone.
		Loop.until(() -> Sdk.server.lastCode("13800000002") != null);
		Views.editWithHint(login, "zh_bind_authCode_hit").setText(Sdk.server.lastCode("13800000002"));
		Views.editWithHint(login, "zh_bind_setPPwd").setText("newpass789");
		// The second password differs from the first only in its last character.
		Views.editWithHint(login, "zh_bind_setPwd_again").setText("newpass780");
		login.findViewById(1056772).performClick();
		// the screen checks each password on its own; the server tells that they differ
		Loop.until(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));

		Views.editWithHint(login, "zh_bind_setPwd_again").setText("newpass789");
		login.findViewById(1056772).performClick();
		Loop.until(() -> "找回密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// Both submits are counted, which shows the mismatched pair was not stopped on the screen.
		assertEquals(2, Sdk.server.requestCount("lost_pass"));

		Views.editWithHint(login, "zh_login_edit_hint").setText("forgot01");
		Views.editWithHint(login, "zh_login_pwd_hint").setText("newpass789");
		// Logs in with the original account name and the new password.
		login.findViewById(1048580).performClick();
		Loop.until(() -> HMPay.isLogined());
		assertTrue(HMPay.isLogined());
	}
}
