/*
 * Opens the pay screen for a 6.0 order as a newly registered player and checks what it shows. That
 * includes the good's name, the price, the player name, zero vouchers, the zero-coin balance with
 * its shortfall note, the activity banner and the pay type lines.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {
	@Test
	public void payWhileLoggedInShowsTheOrderBalanceVouchersPayTypesAndTheActivityBanner() {
		Sdk.startAndRegister("payer01");

		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), new PayFlow.Outcome());
		// PreferentialActivityQuery's activity title comes in its own answer, in the banner
		Loop.until(() -> Views.texts(Views.root(screen)).contains("使用充返卡充值可获赠送（点击查看）"));

		// init asked for landscape (HMPay.init's isPortrait=true maps to orientation 0)
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		List<String> texts = Views.texts(Views.root(screen));
		// The first assertion prints all the screen's texts on failure, which shows what changed.
		assertTrue(texts.toString(), texts.contains("钻石"));
		assertTrue(texts.contains("￥6.0"));
		assertTrue(texts.contains("payer01"));
		assertTrue(texts.contains("可用代金券：0张"));
		// The balance and the shortfall note are one text, with two spaces between them.
		assertTrue(texts.contains("账户余额: 0.0平台币  平台币余额不足，请选择其他支付方式"));
		// isShown needs the view and all its ancestors to be visible, so a line inside a hidden
		// group fails too. WEIXIN is not in this list.
		for (int line : new int[] { PayFlow.COIN, PayFlow.ALI, PayFlow.UNION, PayFlow.CARD, PayFlow.BANK, PayFlow.HEEPAY_WEIXIN }) {
			assertTrue("pay type line " + line, screen.findViewById(line).isShown());
		}
	}
}
