/*
 * Checks the props screen: a prop added on Sdk.server is listed, and picking it and pressing the
 * use button starts the recharge screen with that prop. addProp returns the prop's id, which is
 * compared with the id of the PropsInfo in the prop extra.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPropsTest {
	@Test
	public void thePropsRowListsThePropsAndUseOpensTheRechargeScreenWithThePickedOne() {
		Activity game = Sdk.startAndRegister("propper09");
		String id = Sdk.server.addProp("propper09", "1", "Return card", "10", "Back on a recharge");
		ZHMyPropsActivity screen = Sdk.openFromUserCenter(game, 0x100007);
		Loop.until(() -> Views.texts(Views.root(screen)).contains("Return card"));

		// The row is selected first, because the use button acts on the selected row.
		Views.tapRowOf(Views.withText(screen, "Return card"));
		Views.withTextKey(screen, "sure_employ").performClick();
		Intent recharge = shadowOf(screen).getNextStartedActivity();
		assertEquals(ZHReChargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(id, ((PropsInfo) recharge.getSerializableExtra("prop")).getId());
	}
}
