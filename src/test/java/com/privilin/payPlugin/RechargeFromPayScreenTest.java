/*
 * Follows the path from the pay screen into recharge. HMPay.pay starts the pay screen, and its
 * button 1048585 starts the recharge screen, whose intent the test launches itself. After 100 is
 * chosen and pay is pressed, the web-pay intent's order is marked paid on the server, and the back
 * key on the web screen leads to the success dialog. The recharge screen then shows a balance of
 * 100.0 and VIP level 1, and confirming the dialog finishes it. Results are not routed between
 * activities built by hand, so the test passes the recharge screen's result code and intent to the
 * pay screen itself, which then shows 100.0.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeFromPayScreenTest {
	@Test
	public void aPaidRechargeIsVerifiedShownWithItsVipLevelAndHandedBackToThePayScreen() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.goodName = "gem";
		order.goodPrice = 30;
		order.orderNo = "G1";
		HMPay.pay(order, game, new OnPayListener() {
			public void onPaySuccess(ZHPayOrderInfo o) {
			}

			public void onPayFailed(ZHPayOrderInfo o, ZHErrorInfo e) {
			}
		});
		Activity pay = Sdk.launch(Sdk.nextStarted());
		pay.findViewById(1048585).performClick();
		Intent toRecharge = Sdk.nextStarted();
		Activity recharge = Sdk.launch(toRecharge);
		Loop.until(() -> Views.texts(Views.root(recharge)).contains("充100元"));

		recharge.findViewById(1048613).performClick();
		((View) Views.withText(recharge, "充100元").getParent()).performClick();
		recharge.findViewById(1048578).performClick();
		Intent web = Sdk.nextStarted();
		assertEquals(PayWebControlActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("pay_url");
		// The order id is the text after "orderid=", whose length is 8, so for a URL ending in
		// ?orderid=R1 this yields R1.
		assertTrue(Sdk.server.markOrderPaid(url.substring(url.indexOf("orderid=") + 8)));
		Sdk.launch(web).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Loop.until(() -> RechargePlayer.dialogTexts().contains("充值成功"));

		assertTrue(Views.texts(Views.root(recharge)).toString().contains("平台币余额：, 100.0, VIP等级：, 1"));
		RechargePlayer.tapDialog("确定");
		assertTrue(recharge.isFinishing());
		shadowOf(pay).receiveResult(toRecharge, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
		Loop.until(() -> true);
		assertTrue(Views.texts(Views.root(pay)).toString(), Views.texts(Views.root(pay)).toString().contains("100.0平台币"));
	}
}
