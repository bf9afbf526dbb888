/*
 * Checks PayUtils.validatePasswordChange by the localized message each rule gives. refusal maps an
 * accepted result to null.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local checks the modify-password screen makes before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeRulesTest {
	Context context = RuntimeEnvironment.getApplication();

	String refusal(ArrayList result) {
		return (Boolean) result.get(0) ? null : (String) result.get(1);
	}

	String text(String key) {
		return PayUtils.getLocalizedString(context, key);
	}

	@Test
	public void theAccountMayBeANameOrTheBoundPhoneOrEmail() {
		// A name, an 11-digit phone and an email all pass, while a name with non-ASCII characters
		// gets the login name message. The account therefore follows the login rule, not the
		// register rule that refuses phones and emails.
		for (String account : new String[] { "player1", "13800001234", "guest@example.com" }) {
			assertEquals(account, null, refusal(PayUtils.validatePasswordChange(context, account, "secret1", "newpass1", "newpass1")));
		}
		assertEquals(text("zh_login_nameNotLegal"), refusal(PayUtils.validatePasswordChange(context, "游客1001", "secret1", "newpass1", "newpass1")));
	}

	@Test
	public void theOldPasswordIsCheckedAsAtLoginTheNewAsAtRegisterAndTheConfirmationMustMatch() {
		// Each case keeps the other fields valid, so only one rule can fail. A three-character old
		// password gets the login message, the same value as the new password gets the register
		// message, and a mismatched confirmation gets the register mismatch message.
		assertEquals(text("zh_login_ValidPwd"), refusal(PayUtils.validatePasswordChange(context, "player1", "abc", "newpass1", "newpass1")));
		assertEquals(text("zh_regist_ValidPwd"), refusal(PayUtils.validatePasswordChange(context, "player1", "secret1", "abc", "abc")));
		assertEquals(text("zh_regist_pwdNotSame"), refusal(PayUtils.validatePasswordChange(context, "player1", "secret1", "newpass1", "newpass2")));
	}
}
