/*
 * Pays a 6.0 order through the Heepay WeChat line and hands the Heepay activity's result back to
 * the pay screen. That answer makes the screen toast the WeChat failure; it does not ask the
 * server about the order and does not tell the game anything.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;

import com.heepay.plugin.api.HeepayPayActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeepayWeixinPayTest {
	@Test
	public void anUnpaidHeepayAnswerShowsTheWeChatFailureMessage() {
		Sdk.startAndRegister("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);

		PayFlow.payWith(screen, PayFlow.HEEPAY_WEIXIN);
		PayFlow.answerFor(screen, HeepayPayActivity.class);

		assertEquals("微信支付失败", Views.latestToast());
		// respCode -1 is not verified with the server
		assertEquals(0, Sdk.server.requestCount("gtdorder"));
		assertEquals(0, outcome.calls);
	}
}
