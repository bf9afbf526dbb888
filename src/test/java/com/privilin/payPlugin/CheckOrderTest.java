/*
 * Makes one Alipay order, which fails with the cancel, then calls HMPay.checkOrder with the game's
 * order number. It checks that the order is first unpaid, with money "6.00" and the server id the
 * failure callback carried, then has status "1" once the server marks it paid. An unknown number
 * reaches the failure listener with code 1001.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckOrderTest {
	HashMap order;
	ZHErrorInfo error;

	@Test
	public void checkOrderTellsUnpaidPaidAndUnknownOrdersApart() {
		Sdk.startAndRegister("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		PayFlow.payWith(PayFlow.payScreen(PayFlow.order(6), outcome), PayFlow.ALI);
		Loop.until(() -> outcome.calls > 0);
		// the game's order number now holds the server's order id
		String serverId = outcome.failed.orderNo;

		check("game-order-6.0");
		assertEquals("0", order.get("status"));
		assertEquals("6.00", order.get("money"));
		assertEquals(serverId, order.get("orderid"));

		Sdk.server.markOrderPaid("game-order-6.0");
		check("game-order-6.0");
		assertEquals("1", order.get("status"));

		check("no-such-order");
		assertNull(order);
		assertEquals(1001, error.code);
	}

	/**
	 * Clears both fields before each call so a previous check's result cannot end the wait;
	 * whichever callback fires first ends it.
	 */
	private void check(String orderId) {
		order = null;
		error = null;
		HMPay.checkOrder(orderId, new OnCheckOrderListener() {
			public void onCheckOrderSuccess(HashMap info) {
				order = info;
			}

			public void onCheckOrderFailed(ZHErrorInfo e) {
				error = e;
			}
		});
		Loop.until(() -> order != null || error != null);
	}
}
