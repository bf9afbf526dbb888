/*
 * Gives the player a 十元券 voucher and pays an order of 6 with it. The voucher row opens the voucher
 * list for a result; the test picks the voucher, confirms with sure_employ and hands the list's
 * result back to the pay screen itself, because activities built by hand do not pass results.
 * Pressing pay then succeeds with the 代金券支付成功 toast and leaves no coins on the account.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoucherPayTest {
	@Test
	public void aVoucherThatCoversThePricePaysTheOrder() {
		Sdk.startAndRegister("payer01");
		Sdk.server.addVoucher("payer01", "0", "十元券", 10, null, 7);
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);

		((View) Views.withTextKey(screen, "voucher_game").getParent()).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity vouchers = Sdk.launch(pick);
		Loop.until(() -> !Views.all(Views.root(vouchers), v -> v instanceof android.widget.TextView
				&& "十元券".equals(((android.widget.TextView) v).getText().toString())).isEmpty());
		((View) Views.withText(vouchers, "十元券").getParent().getParent()).performClick();
		Views.withTextKey(vouchers, "sure_employ").performClick();
		shadowOf(screen).receiveResult(pick, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
		// Runs the looper so the pay screen has taken the chosen voucher before pay is pressed.
		Loop.until(() -> true);
		screen.findViewById(PayFlow.PAY).performClick();
		Loop.until(() -> outcome.calls > 0);

		assertNull(outcome.error);
		assertEquals("代金券支付成功", Views.latestToast());
		assertEquals(0f, Sdk.server.coins("payer01"), 0);
	}
}
