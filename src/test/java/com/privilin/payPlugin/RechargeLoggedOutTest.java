/*
 * With nobody logged in, beginning the wallet through PayManager's wallet manager starts the login
 * screen first. After registering there and pressing 1050114, which only exists once the register
 * answer has arrived, the SDK starts the recharge screen; only the class names of the started
 * intents are checked.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeLoggedOutTest {
	@Test
	public void openingTheRechargeLoggedOutAsksForALoginFirstThenOpensIt() {
		Activity game = Sdk.start();

		PayManager.getInstance().getWalletManager().begin(game);
		Intent login = Sdk.nextStarted();
		assertEquals(ZHLoginActivity.class.getName(), login.getComponent().getClassName());
		ZHLoginActivity screen = Sdk.launch(login);
		Sdk.registerOn(screen, "player01", "secret123");
		Loop.until(() -> screen.findViewById(1050114) != null);
		screen.findViewById(1050114).performClick();

		assertEquals(ZHReChargeActivity.class.getName(), Sdk.nextStarted().getComponent().getClassName());
	}
}
