/*
 * Tests how the SDK status kept by ZHLoginSDK decides whether a login goes ahead. loginInState
 * forces a status, builds a user and calls ZHLoginSDK.login directly. A refused login reports
 * through onLoginFailed, which stores the description in failure. The helper returns right after
 * the call, so it sees only a refusal that was reported before login returned, and null otherwise.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.plugin.privilin.HMPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK state codes (-2 not initialised, 2 logged out, 4 logging in, 5 logged in) gate login and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateRulesTest {
	String failure;

	OnLoginListener listener = new OnLoginListener() {
		public void onLoginSuccess(ZHPayUserInfo userInfo) {
		}

		public void onLoginFailed(ZHErrorInfo error) {
			failure = error.desc;
		}

		public void onLogOut() {
		}
	};

	String loginInState(int state) {
		// Cleared first so that a message left by an earlier call can't pass for this one's.
		failure = null;
		ZHLoginSDK.getInstance().setStatus(state);
		ZHUserInfo user = ZHUserInfo.getNewInstance();
		user.localUserName = "player1";
		Activity screen = Robolectric.buildActivity(Activity.class).get();
		ZHLoginSDK.getInstance().login(user, "secret1", listener, screen, false);
		return failure;
	}

	@Test
	public void beforeInitHMPayLoginFailsWithTheInitMessageAndLogOutDoesNothing() {
		// No Sdk.start runs in this test, and the login is expected to fail with the init message.
		HMPay.login(Robolectric.buildActivity(Activity.class).get(), listener);
		assertEquals(Messages.initFailedMessage, failure);
		assertFalse(HMPay.logOut());
		assertFalse(HMPay.isLogined());
	}

	@Test
	public void aLoginIsRefusedWhileNotInitialisedLoggedInOrAlreadyLoggingIn() {
		assertEquals(Messages.initFailedMessage, loginInState(-2));
		assertEquals(Messages.alreadyLoggedInMessage, loginInState(5));
		// Forcing status 5 is enough for isLogined to report true.
		assertTrue(HMPay.isLogined());
		assertEquals(Messages.loggingInMessage, loginInState(4));
		// A login refused while logging in leaves the status at 4.
		assertEquals(4, ZHLoginSDK.getInstance().getStatus());
	}
}
