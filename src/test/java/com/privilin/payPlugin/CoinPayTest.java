/*
 * Checks that coins pay only when the balance covers the price. With zero coins the pay button
 * toasts the shortfall and sends no xorder_consume. After a credit of 10, a 6.0 order succeeds,
 * and a balance of 4 shows on the server, in the current ZHUserInfo, in the first stored user
 * record and on the next pay screen.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinPayTest {
	@Test
	public void coinsPayOnlyWhenTheBalanceCoversThePrice() {
		Sdk.startAndRegister("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);

		int toasts = ShadowToast.shownToastCount();
		PayFlow.payWith(screen, PayFlow.COIN);
		Loop.until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("平台币余额不足，请选择其他支付方式", Views.latestToast());
		assertEquals(0, Sdk.server.requestCount("xorder_consume"));
		screen.findViewById(PayFlow.CLOSE).performClick();

		PayFlow.credit("payer01", 10);
		// The same Outcome is reused; the refused attempt called it zero times, so calls > 0 marks
		// the coin payment.
		screen = PayFlow.payScreen(PayFlow.order(6), outcome);
		PayFlow.payWith(screen, PayFlow.COIN);
		Loop.until(() -> outcome.calls > 0);

		assertNull(outcome.error);
		assertEquals(6f, outcome.paid.goodPrice, 0);
		// 10 coins minus the 6.0 price leaves 4.
		assertEquals(4f, Sdk.server.coins("payer01"), 0);
		assertEquals(4f, ZHUserInfo.getInstance().getPrivilinMoney(), 0);
		assertEquals(4f, ((ZHUserInfo) LoginManager.getInstance().getUserRecords().get(0)).getPrivilinMoney(), 0);
		ZHPayActivity next = PayFlow.payScreen(PayFlow.order(1), new PayFlow.Outcome());
		assertTrue(Views.texts(Views.root(next)).contains("账户余额: 4.0平台币"));
	}
}
