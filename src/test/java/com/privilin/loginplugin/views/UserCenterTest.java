/*
 * Checks the user center end to end. Before login, startUserCenter returns false and starts
 * nothing. After login, with coins and a voucher credited, the center shows the account, the VIP
 * level and the coins, and it marks the voucher row. Each row starts its screen, and the recharge
 * row also finishes the center. The recharge and consumption records replace the main view until
 * back is pressed. The logout row ends the session and finishes the center.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.activities.ZHMessageCenterActivity;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	@Test
	public void theUserCenterShowsTheAccountAndItsRowsOpenTheirScreens() {
		Activity game = Sdk.start();
		// Without a logged-in user startUserCenter returns false. The wait comes before the check
		// that nothing was started.
		assertFalse(HMPay.startUserCenter(game));
		Loop.until(() -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Sdk.registerAndClose(game, "center01", "secret123");
		// The 12.5 coins are expected back in the text 平台币：12.5.
		Sdk.server.creditCoins("center01", 12.5f);
		Sdk.server.addVoucher("center01", "0", "5元代金券", 5f, null, 7);
		assertTrue(HMPay.startUserCenter(game));
		ActivityController<ZHLoginActivity> controller = Robolectric.buildActivity(ZHLoginActivity.class, Sdk.nextStarted()).setup();
		ZHLoginActivity center = controller.get();
		Loop.until(() -> Views.texts(Views.root(center)).contains("平台币：12.5"));
		assertTrue(Views.texts(Views.root(center)).contains("账号：center01"));
		assertTrue(Views.texts(Views.root(center)).contains("VIP等级：0"));
		// the voucher count comes in its own answer: one new voucher shows the row's red dot
		Loop.until(() -> ((ViewGroup) center.findViewById(0x100009)).getChildAt(1).getVisibility() == View.VISIBLE);

		// Rows and screens are paired by index. The recharge row 0x100001 comes last because its
		// click finishes the center.
		int[] rows = { 0x100008, 0x100010, 0x100007, 0x100009, 0x100001 };
		Class<?>[] screens = { ZHVipPrivilegeActivity.class, ZHMessageCenterActivity.class, ZHMyPropsActivity.class,
				ZHVoucherActivity.class, ZHReChargeActivity.class };
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			// Reading the start through the center's shadow also removes it, so each pass sees
			// only its own row's start.
			Intent opened = shadowOf(center).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Pause and resume bring the center back between rows, as the screen it started would
			// leave it.
			controller.pause().resume();
		}
		// the recharge row closes the user center
		assertTrue(center.isFinishing());

		ZHLoginActivity again = Sdk.userCenter(game);
		// Clicking 0x100005 shows the recharge records. The main view's 0x100004 disappears, and
		// the first text is the records title.
		again.findViewById(0x100005).performClick();
		Loop.until(() -> again.findViewById(0x100004) == null);
		assertEquals("充值记录", Views.texts(Views.root(again)).get(0));
		// Back goes through onKeyDown, and the main view with 0x100004 returns while the activity
		// stays open.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Loop.until(() -> again.findViewById(0x100004) != null);
		// Same round trip for 0x100006 and the consumption records.
		again.findViewById(0x100006).performClick();
		Loop.until(() -> again.findViewById(0x100004) == null);
		assertEquals("消费记录", Views.texts(Views.root(again)).get(0));
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Loop.until(() -> again.findViewById(0x100004) != null);
		// Clicking 0x100004 logs the user out and finishes the center.
		again.findViewById(0x100004).performClick();
		Loop.until(() -> !HMPay.isLogined());
		assertTrue(again.isFinishing());
	}
}
