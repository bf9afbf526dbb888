/*
 * Checks that the pay screen's close button calls the listener set by HMPay.setPayCancelListener
 * and finishes the screen. After removePayCancelListener, a second close counts nothing. Neither
 * close reaches the game's pay listener.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCancelTest {
	/**
	 * Incremented by the lambda listener; that same lambda object is later passed to
	 * removePayCancelListener.
	 */
	int cancels;

	@Test
	public void theCloseButtonTellsTheCancelListenerUntilItIsRemoved() {
		Sdk.startAndRegister("payer01");
		OnPayCancelListener listener = () -> cancels++;
		HMPay.setPayCancelListener(listener);
		PayFlow.Outcome outcome = new PayFlow.Outcome();

		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);
		screen.findViewById(PayFlow.CLOSE).performClick();
		Loop.until(() -> true);
		assertEquals(1, cancels);
		assertTrue(screen.isFinishing());

		HMPay.removePayCancelListener(listener);
		screen = PayFlow.payScreen(PayFlow.order(6), outcome);
		screen.findViewById(PayFlow.CLOSE).performClick();
		Loop.until(() -> true);
		assertEquals(1, cancels);
		assertEquals(0, outcome.calls);
	}
}
