/*
 * check runs HMPay.checkTokenLegal, waits for either callback and turns the answer into text:
 * "true" or "false" for a verdict, or the error description for a failure. With no login the check
 * fails with notLoggedInMessage and sends no check_token request. After register it is true, and
 * after the server drops the session it is false.
 */
package com.privilin.payPlugin.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckTokenTest {
	String answer;

	String check(Activity game) {
		// Cleared first so that the wait sees only this call's answer, not the one left from the
		// previous check.
		answer = null;
		HMPay.checkTokenLegal(game, new OnCheckTokenListener() {
			public void onCheckTokenSuccess(boolean isValid) {
				answer = String.valueOf(isValid);
			}

			public void onCheckTokenFailed(ZHErrorInfo error) {
				answer = error.desc;
			}
		});
		Loop.until(() -> answer != null);
		return answer;
	}

	@Test
	public void aLiveTokenIsLegalADroppedOneIsNotAndNobodyLoggedInFails() {
		Activity game = Sdk.start();
		assertEquals(Messages.notLoggedInMessage, check(game));
		assertEquals(0, Sdk.server.requestCount("check_token"));

		Sdk.register(game, "tokener1", "secret123");
		assertEquals("true", check(game));

		Sdk.dropSession(game);
		assertEquals("false", check(game));
	}
}
