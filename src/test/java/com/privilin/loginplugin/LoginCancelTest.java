/*
 * Checks that closing the login screen or its register page reaches the cancel listeners set on
 * HMPay, and that removing them stops further calls. Each helper opens a fresh login screen with
 * no login listener, closes it through its controls and waits until it finishes. That way every
 * close is complete before the counters are read, and the counters change only from the listener
 * callbacks.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginCancelTest {
	int loginCancels;
	int registCancels;

	void closeLogin(Activity game) {
		ZHLoginActivity screen = Sdk.openLogin(game, null);
		screen.findViewById(1048585).performClick();
		Loop.until(() -> screen.isFinishing());
	}

	void closeRegister(Activity game) {
		ZHLoginActivity screen = Sdk.openLogin(game, null);
		screen.findViewById(1048579).performClick();
		// The register page's close view does not exist right after the tap, so waiting for it
		// avoids clicking null.
		Loop.until(() -> screen.findViewById(1048849) != null);
		screen.findViewById(1048849).performClick();
		Loop.until(() -> screen.isFinishing());
	}

	@Test
	public void closingTheLoginOrRegisterScreenReachesTheSetListenersUntilRemoved() {
		Activity game = Sdk.start();
		OnLoginCancelListener onLoginCancel = new OnLoginCancelListener() {
			public void onLoginCancel() {
				loginCancels++;
			}
		};
		OnRegistCancelListener onRegistCancel = new OnRegistCancelListener() {
			public void onRegistCancel() {
				registCancels++;
			}
		};
		HMPay.setLoginCancelListener(onLoginCancel);
		HMPay.setRegistCancelListener(onRegistCancel);

		closeRegister(game);
		assertEquals(1, registCancels);
		// Closing the register page must not count as a login cancel.
		assertEquals(0, loginCancels);
		closeLogin(game);
		assertEquals(1, loginCancels);

		HMPay.removeLoginCancelListener(onLoginCancel);
		HMPay.removeRegistCancelListener(onRegistCancel);
		closeRegister(game);
		closeLogin(game);
		// Both counts stay at 1, so the removed listeners got no call from the second round of
		// closes.
		assertEquals(1, registCancels);
		assertEquals(1, loginCancels);
	}
}
