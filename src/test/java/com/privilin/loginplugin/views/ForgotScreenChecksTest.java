/*
 * Checks the input rules of the forgot-password page. An empty or malformed account stops before
 * any send_code request. A phone with no bound account gets the server's message and leaves the
 * get-code button enabled with its retry label. A short, missing or too long password stops before
 * any lost_pass request. Toasts from the local checks are read right after the click without
 * waiting, so those checks must run synchronously on the click.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The checks of the forgot-password screen: the account, the code request, the two passwords. */
@RunWith(RobolectricTestRunner.class)
public class ForgotScreenChecksTest {
	@Test
	public void badAccountsAndPasswordsStopOnTheScreenAndAFailedCodeRequestCanBeRetried() {
		Activity game = Sdk.start();
		ZHLoginActivity login = Sdk.openLogin(game, null);
		login.findViewById(1048581).performClick();
		Loop.until(() -> login.findViewById(1056770) != null);
		Button getCode = (Button) login.findViewById(1056770);

		// With the account field empty, the click only raises a toast.
		getCode.performClick();
		assertEquals("请输入手机/邮箱", ShadowToast.getTextOfLatestToast());
		// A seven-digit number is refused as a contact on the screen.
		Views.editWithHint(login, "zh_bind_bindPwd_account_hint").setText("1380000");
		getCode.performClick();
		assertEquals("请输入正确的手机/邮箱", ShadowToast.getTextOfLatestToast());
		// Neither refused account reached the server.
		assertEquals(0, Sdk.server.requestCount("send_code"));

		// a phone no account is bound to: the server's message, and the button offers a new try
		Views.editWithHint(login, "zh_bind_bindPwd_account_hint").setText("13800000009");
		getCode.performClick();
		Loop.until(() -> "该手机号或邮箱未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed request the button shows 重新获取 and is enabled at once, so a new try
		// needs no countdown.
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		Views.editWithHint(login, "zh_bind_authCode_hit").setText("123456");
		// abc12 has five characters, one under the six the toast asks for.
		Views.editWithHint(login, "zh_bind_setPPwd").setText("abc12");
		login.findViewById(1056772).performClick();
		assertEquals("请输入6-16位字母或数字", ShadowToast.getTextOfLatestToast());
		Views.editWithHint(login, "zh_bind_setPPwd").setText("abc123");
		login.findViewById(1056772).performClick();
		// A valid first password with an empty confirmation is refused next.
		assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
		// The confirmation has 17 characters, one over 16, so the length rule applies to it as
		// well.
		Views.editWithHint(login, "zh_bind_setPwd_again").setText("abcdefgh123456789");
		login.findViewById(1056772).performClick();
		assertEquals("请输入6-16位字母或数字", ShadowToast.getTextOfLatestToast());
		// None of the password checks sent a lost_pass request.
		assertEquals(0, Sdk.server.requestCount("lost_pass"));
	}
}
