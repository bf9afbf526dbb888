package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeByCardTest {
	@Test
	public void anUnpaidCardRechargeFailsAfterTheVerifyRetries() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		Activity recharge = RechargePlayer.rechargeScreen(game);

		RechargePlayer.recharge(recharge, 1048610);
		Views.editWithHint(recharge, "zh_card_number_hint").setText("1234567890");
		Views.editWithHint(recharge, "zh_card_pwd_hint").setText("0987654321");
		recharge.findViewById(1052677).performClick();
		Loop.until(() -> RechargePlayer.dialogTexts().contains("订单已提交，请稍后手动刷新用户信息"));

		assertEquals(1, Sdk.server.requestCount("corder"));
		assertEquals(5, Sdk.server.requestCount("order_verify"));
		assertEquals(0f, Sdk.server.coins("player01"), 0f);
	}
}
