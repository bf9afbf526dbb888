/*
 * Checks the props screen for a user with no props. It shows a tip built from three SDK strings,
 * and tapping the tip's row starts the VIP privilege screen with this user's VIP page URL.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.lib.config.ProtocolConstants;
import com.privilin.payPlugin.PayUtils;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPropsEmptyTest {
	@Test
	public void withNoPropsTheVipTipShowsAndOpensTheVipPage() {
		Activity game = Sdk.startAndRegister("noprops09");
		ZHMyPropsActivity screen = Sdk.openFromUserCenter(game, 0x100007);
		// The three strings are joined with nothing between them, because the tip is matched as a
		// single laid-out text.
		String tip = PayUtils.getLocalizedString(screen, "upgrade_vip_get_props1")
				+ PayUtils.getLocalizedString(screen, "zh_vip_privilege_layout") + PayUtils.getLocalizedString(screen, "upgrade_vip_get_props2");
		Loop.until(() -> Views.texts(Views.root(screen)).contains(tip));

		Views.tapRowOf(Views.withText(screen, tip));
		Intent vip = shadowOf(screen).getNextStartedActivity();
		assertEquals(ZHVipPrivilegeActivity.class.getName(), vip.getComponent().getClassName());
		// Here the VIP base URL is followed by the registered name.
		assertEquals(ProtocolConstants.VIP_PRIVILEGE_URL + "noprops09", vip.getStringExtra("url"));
	}
}
