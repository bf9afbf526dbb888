/*
 * Checks that orders priced 0 or below start nothing and call no listener. It also checks that two
 * successive Alipay orders each reach only their own Outcome, exactly once.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayOutcomeRulesTest {
	@Test
	public void aFreeOrderIsIgnoredAndEachOrderHasOneOutcomeForItsOwnListener() {
		Sdk.startAndRegister("payer01");
		// Drains every intent left over from registration, on both the application and the game
		// activity, so the null check after the free orders sees only what they started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
				|| shadowOf(Sdk.game).getNextStartedActivity() != null) {
		}

		PayFlow.Outcome free = new PayFlow.Outcome();
		HMPay.pay(PayFlow.order(0), Sdk.game, free);
		HMPay.pay(PayFlow.order(-1), Sdk.game, free);
		Loop.until(() -> true);
		assertNull(shadowOf(Sdk.game).getNextStartedActivity());
		assertEquals(0, free.calls);

		PayFlow.Outcome first = new PayFlow.Outcome();
		PayFlow.payWith(PayFlow.payScreen(PayFlow.order(6), first), PayFlow.ALI);
		Loop.until(() -> first.calls > 0);
		PayFlow.Outcome second = new PayFlow.Outcome();
		PayFlow.payWith(PayFlow.payScreen(PayFlow.order(7), second), PayFlow.ALI);
		Loop.until(() -> second.calls > 0);

		// If the second order's outcome had also reached the first listener, first.calls would be
		// 2.
		assertEquals(1, first.calls);
		assertEquals(1, second.calls);
		assertEquals(0, free.calls);
	}
}
