/*
 * Registers a player, opens the recharge screen through RechargePlayer and recharges with the id
 * PayFlow.ALI also uses. The Alipay cancel shows in a dialog, and the server sees one corder and
 * no order_verify. The balance stays 0 both on the server and on the screen.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeByAlipayTest {
	@Test
	public void anAlipayRechargeTheStandInCancelsShowsTheFailureAndLeavesTheBalance() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		Activity recharge = RechargePlayer.rechargeScreen(game);

		RechargePlayer.recharge(recharge, 1048608);
		Loop.until(() -> RechargePlayer.dialogTexts().contains("用户取消支付"));

		assertEquals(1, Sdk.server.requestCount("corder"));
		assertEquals(0, Sdk.server.requestCount("order_verify"));
		assertEquals(0f, Sdk.server.coins("player01"), 0f);
		assertTrue(Views.texts(Views.root(recharge)).toString().contains("平台币余额：, 0.0"));
	}
}
