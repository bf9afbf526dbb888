/*
 * Gives the player a 充返卡 prop with value 10, then checks that the recharge screen shows the card
 * and a 10 percent back money beside each amount: 10 gives 1, 50 gives 5 and 500 gives 50. Typing
 * 30 into the custom amount field shows 送3元 and a pay total of ￥30.0.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeRebateTest {
	@Test
	public void aReturnCardShowsTheBackMoneyOfEachAmountAndOfAnEnteredAmount() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		Sdk.server.addProp("player01", "1", "充返卡", "10", "充值返10%");
		Activity recharge = RechargePlayer.rechargeScreen(game);
		Loop.until(() -> Views.texts(Views.root(recharge)).contains("返50元"));

		String all = Views.texts(Views.root(recharge)).toString();
		assertTrue(all, all.contains("充返卡, 支付金额："));
		assertTrue(all, all.contains("充10元, 返1元, 充50元, 返5元, 充100元, 返10元, 充500元, 返50元"));

		Views.editWithHint(recharge, "zh_custom_edit_hint").setText("30");
		Loop.until(() -> Views.texts(Views.root(recharge)).contains("送3元"));
		List<String> texts = Views.texts(Views.root(recharge));
		assertTrue(texts.toString(), texts.contains("支付金额：￥30.0"));
	}
}
