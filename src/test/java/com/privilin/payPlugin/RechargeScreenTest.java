/*
 * Registers player01, credits 12.5 through PayFlow, then opens the recharge screen through
 * RechargePlayer and checks its texts. The account, balance, VIP level, amount options and three
 * pay types are checked, and the pay amount must read ￥10.0. It then builds the preferential
 * amount row directly, as a layout would, feeds it one amount and checks its labels.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.loginplugin.views.ZHRechargePreferentialView;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeScreenTest {
	@Test
	public void theUserCenterRechargeRowShowsBalanceVipAmountsAndPayTypes() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		// the recharge screen shows the balance the SDK holds when it opens
		PayFlow.credit("player01", 12.5f);

		Activity recharge = RechargePlayer.rechargeScreen(game);

		assertTrue(recharge instanceof ZHReChargeActivity);
		List<String> texts = Views.texts(Views.root(recharge));
		String all = texts.toString();
		// These checks match substrings of the list's toString, so each label and its value must
		// be adjacent entries, in this order, joined by ", ".
		assertTrue(all, all.contains("用户账号：, player01"));
		assertTrue(all, all.contains("平台币余额：, 12.5, VIP等级：, 0"));
		assertTrue(all, all.contains("支付金额：, 充10元, 充50元, 充100元, 充500元, 选择支付方式"));
		assertTrue(all, texts.contains("支付宝支付") && texts.contains("手机充值卡支付") && texts.contains("银行卡快捷支付"));
		// The shown pay amount must match the first option, 10 yuan, as soon as the screen opens.
		assertTrue(all, texts.contains("支付金额：￥10.0"));

		// the same amount row built from a layout's attributes
		ZHRechargePreferentialView fromLayout = new ZHRechargePreferentialView(recharge, null);
		ArrayList<String[]> amounts = new ArrayList<String[]>();
		// Only the first two entries are checked as visible texts; the third, "10", is not
		// asserted.
		amounts.add(new String[] { "充10元", "送1元", "10" });
		fromLayout.setData(amounts);
		assertTrue(Views.texts(fromLayout).containsAll(Arrays.asList("充10元", "送1元")));
	}
}
