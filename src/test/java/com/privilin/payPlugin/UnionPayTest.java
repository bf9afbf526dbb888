/*
 * Starts a UnionPay payment and lets PayFlow.answerFor answer the PayActivity it started. The game
 * listener then hears a failure with code 6001 and the user-cancel description, and no paid order.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {
	@Test
	public void theUnionPayCancelReachesTheGameAsAFailure() {
		Sdk.startAndRegister("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);

		PayFlow.payWith(screen, PayFlow.UNION);
		PayFlow.answerFor(screen, PayActivity.class);
		Loop.until(() -> outcome.calls > 0);

		assertNull(outcome.paid);
		assertEquals(6001, outcome.error.code);
		assertEquals("用户中途取消支付操作", outcome.error.desc);
	}
}
