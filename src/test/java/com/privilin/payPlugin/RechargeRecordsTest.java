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
public class RechargeRecordsTest {
	@Test
	public void theUserCenterRowsListTheRechargeRecordAndShowNoConsumeRecord() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		Activity recharge = RechargePlayer.rechargeScreen(game);
		RechargePlayer.recharge(recharge, 1048608);
		Loop.until(() -> RechargePlayer.dialogTexts().contains("用户取消支付"));

		Activity center = Sdk.userCenterRow(game, 0x100005);
		Loop.until(() -> Views.texts(Views.root(center)).contains("未支付"));
		String records = Views.texts(Views.root(center)).toString();
		assertTrue(records, records.contains("充值金额: 10.00"));
		assertTrue(records, records.contains("支付方式: 支付宝"));
		assertTrue(records, records.matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));

		Activity center2 = Sdk.userCenterRow(game, 0x100006);
		Loop.until(() -> Views.texts(Views.root(center2)).contains("暂无记录"));
	}
}
