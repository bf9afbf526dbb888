/*
 * Gives the player two rebate props and opens my props from user-center row 0x100007. It selects
 * the 二十返卡 row and confirms with sure_employ, which starts the recharge screen directly. That
 * screen uses the chosen card rather than the 10 percent one: 20 percent back per amount, so 10
 * gives 2 and 500 gives 100, and a typed 20 shows 送4元.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeWithChosenCardTest {
	@Test
	public void aCardUsedFromMyPropsGetsItsOwnBackMoneyForEachAmountAndAnEnteredOne() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		Sdk.server.addProp("player01", "1", "十返卡", "10", "充值返10%");
		Sdk.server.addProp("player01", "1", "二十返卡", "20", "充值返20%");
		Activity props = Sdk.openFromUserCenter(game, 0x100007);
		Loop.until(() -> Views.texts(Views.root(props)).contains("二十返卡"));
		Views.tapRowOf(Views.withText(props, "二十返卡"));
		Views.withTextKey(props, "sure_employ").performClick();

		Activity recharge = Sdk.launch(Sdk.nextStarted());
		Loop.until(() -> Views.texts(Views.root(recharge)).contains("返100元"));
		String all = Views.texts(Views.root(recharge)).toString();
		assertTrue(all, all.contains("二十返卡, 充值返20%"));
		assertTrue(all, all.contains("充10元, 返2元, 充50元, 返10元, 充100元, 返20元, 充500元, 返100元"));

		Views.editWithHint(recharge, "zh_custom_edit_hint").setText("20");
		Loop.until(() -> Views.texts(Views.root(recharge)).contains("送4元"));
	}
}
