/*
 * Pays a 6.0 order by Alipay from the pay screen and gets the Alipay cancel answer. The game's
 * failure callback receives code 6001 and the cancel message, and paid stays null. The server sees
 * one dorder and no gtdorder, and the pay screen finishes.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {
	@Test
	public void theAlipayCancelReachesTheGameAsAFailureWithItsCode() {
		Sdk.startAndRegister("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);

		PayFlow.payWith(screen, PayFlow.ALI);
		Loop.until(() -> outcome.calls > 0);

		assertNull(outcome.paid);
		assertEquals(6001, outcome.error.code);
		assertEquals("用户取消支付", outcome.error.desc);
		assertEquals(1, Sdk.server.requestCount("dorder"));
		// no order query: nothing was paid
		assertEquals(0, Sdk.server.requestCount("gtdorder"));
		assertTrue(screen.isFinishing());
	}
}
