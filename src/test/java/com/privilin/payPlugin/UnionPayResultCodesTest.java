/*
 * Drives two UnionPay payments and answers PayActivity's result by hand. A pay_result of fail
 * reaches the game as error 4006 and sends no gtdorder query. For success, the server marks the
 * order paid first; the SDK then makes exactly one gtdorder query and reports success with no
 * error.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionPayResultCodesTest {
	@Test
	public void aFailedPaymentIs4006AndASuccessCountsOnlyOnceTheServerHasTheOrderPaid() {
		Sdk.startAndRegister("payer01");

		PayFlow.Outcome failed = new PayFlow.Outcome();
		answer(PayFlow.payScreen(PayFlow.order(6), failed), "fail");
		Loop.until(() -> failed.calls > 0);
		assertEquals(4006, failed.error.code);
		assertEquals(0, Sdk.server.requestCount("gtdorder"));

		PayFlow.Outcome paid = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(7), paid);
		// the bank paid it: the server has the order paid before the app answers
		PayFlow.payWith(screen, PayFlow.UNION);
		PayFlow.untilStarted(PayActivity.class);
		Sdk.server.markOrderPaid("game-order-7.0");
		deliver(screen, "success");
		Loop.until(() -> paid.calls > 0);
		assertNull(paid.error);
		assertEquals(1, Sdk.server.requestCount("gtdorder"));
	}

	/**
	 * Starts a UnionPay payment and answers it at once, for cases where nothing on the server must
	 * change between the start and the answer.
	 */
	private static void answer(ZHPayActivity screen, String payResult) {
		PayFlow.payWith(screen, PayFlow.UNION);
		PayFlow.untilStarted(PayActivity.class);
		deliver(screen, payResult);
	}

	private static void deliver(ZHPayActivity screen, String payResult) {
		// Takes the intent the pay screen started for a result, so that the answer, RESULT_OK with
		// a pay_result extra, is paired with that request.
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
	}
}
