/*
 * Checks the local field rules of PayUtils.validateLogin and validateRegister against a
 * Robolectric application context. Each refusal is compared with the localized text for its key,
 * so the tests hold whatever language the resources carry.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local checks the login and register screens make before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class AccountFieldRulesTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Reads a validator's result list: element 0 is a Boolean pass flag and element 1 the refusal
	 * message. A pass maps to null, so assertEquals(null, ...) means the input was accepted.
	 */
	String refusal(ArrayList result) {
		return (Boolean) result.get(0) ? null : (String) result.get(1);
	}

	String text(String key) {
		return PayUtils.getLocalizedString(context, key);
	}

	@Test
	public void loginTakesANameOfFourToTwentyLettersOrDigitsAPhoneOrAnEmail() {
		// Both ends of the name length pass: four letters, and twenty digits, which count as a
		// name. An 11-digit phone and a dotted, hyphenated email also pass.
		for (String name : Arrays.asList("abcd", "12345678901234567890", "13800001234", "a.b-c@mail.example.com")) {
			assertEquals(name, null, refusal(PayUtils.validateLogin(context, name, "secret1")));
		}
		// Empty, three letters, twenty-one digits, an underscore and non-ASCII characters are all
		// refused with the one name message.
		for (String name : Arrays.asList("", "abc", "123456789012345678901", "ab_cd", "名字名字")) {
			assertEquals(name, text("zh_login_nameNotLegal"), refusal(PayUtils.validateLogin(context, name, "secret1")));
		}
	}

	@Test
	public void passwordsAreSixToTwentyLettersOrDigits() {
		assertEquals(null, refusal(PayUtils.validateLogin(context, "player", "abc123")));
		assertEquals(null, refusal(PayUtils.validateLogin(context, "player", "12345678901234567890")));
		// Empty, five characters, twenty-one characters and an inner space are refused by both
		// validators, each with its own screen's message. The register call passes the same value
		// twice, so the mismatch check never decides.
		for (String password : Arrays.asList("", "abc12", "123456789012345678901", "abc 123")) {
			assertEquals(password, text("zh_login_ValidPwd"), refusal(PayUtils.validateLogin(context, "player", password)));
			assertEquals(password, text("zh_regist_ValidPwd"), refusal(PayUtils.validateRegister(context, "player", password, password)));
		}
	}

	@Test
	public void registerRefusesNamesOfDigitsOnlyPhonesAndEmailsAndUnequalPasswords() {
		assertEquals(null, refusal(PayUtils.validateRegister(context, "player1", "secret1", "secret1")));
		// A digits-only name, a phone, an email and a three-letter name all get the same register
		// name message.
		for (String name : Arrays.asList("123456", "13800001234", "a@b.com", "abc")) {
			assertEquals(name, text("zh_regist_userName_illegal"), refusal(PayUtils.validateRegister(context, name, "secret1", "secret1")));
		}
		assertEquals(text("zh_regist_pwdNotSame"), refusal(PayUtils.validateRegister(context, "player1", "secret1", "secret2")));
	}
}
