/*
 * Opens the voucher screen the way the pay screen does, with the from extra set to ZHPayActivity.
 * It checks that the screen lists only vouchers whose app id matches this game and returns the
 * picked voucher as its result. The user gets two vouchers, one tied to the current appId and one
 * to another game.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameVoucherPickTest {
	@Test
	public void openedAsThePayScreenDoesItListsThisGamesVouchersAndReturnsThePickedOne() {
		Sdk.startAndRegister("buyer09");
		String appId = ZHLoginSDK.getInstance().getAppInfo().appId;
		Sdk.server.addVoucher("buyer09", "0", "For this game", 6f, appId, 5);
		Sdk.server.addVoucher("buyer09", "0", "For another game", 9f, "other-game", 5);
		// as BasePayView's voucher row starts it
		Intent intent = new Intent().setClassName(Sdk.game, ZHVoucherActivity.class.getName()).putExtra("from", "ZHPayActivity");
		// setup takes the activity through create, start and resume, so its list request starts
		// here.
		ZHVoucherActivity screen = Robolectric.buildActivity(ZHVoucherActivity.class, intent).setup().get();
		Loop.until(() -> Views.texts(Views.root(screen)).contains("For this game"));
		// Once this game's voucher is shown the list has loaded, so the other game's voucher
		// missing from it is a real exclusion.
		assertFalse(Views.texts(Views.root(screen)).contains("For another game"));

		Views.tapRowOf(Views.withText(screen, "For this game"));
		Views.withTextKey(screen, "sure_employ").performClick();
		assertTrue(screen.isFinishing());
		assertEquals(1101, shadowOf(screen).getResultCode());
		// The picked voucher comes back as a serialized extra in the result intent under the
		// voucher key.
		VoucherBean picked = (VoucherBean) shadowOf(screen).getResultIntent().getSerializableExtra("voucher");
		assertEquals("For this game", picked.getTitle());
		// The amount added as 6f comes back as the two-decimal string 6.00.
		assertEquals("6.00", picked.getAmount());
	}
}
