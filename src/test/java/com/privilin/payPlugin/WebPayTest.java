/*
 * Pays an order of 6 by bank card. The pay screen starts the web pay activity, whose WebView loads
 * the server's /pay page with an orderid and whose title reads 银行卡快捷支付. Pressing the image with id
 * 1048577 without paying makes the SDK query gtdorder at least three times. The web screen then
 * finishes, and the game hears the order-submitted failure.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
	@Test
	public void closingTheBankPayPageQueriesTheOrderWhichStaysUnpaid() {
		Sdk.startAndRegister("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);
		PayFlow.payWith(screen, PayFlow.BANK);

		Activity web = Sdk.launch(Sdk.nextStarted());
		WebView page = (WebView) Views.all(Views.root(web), v -> v instanceof WebView).get(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Sdk.server.url() + "/pay?orderid="));
		assertTrue(Views.texts(Views.root(web)).contains("银行卡快捷支付"));
		Views.all(Views.root(web), v -> v instanceof ImageView && v.getId() == 1048577).get(0).performClick();
		Loop.until(() -> Sdk.server.requestCount("gtdorder") >= 3);
		Loop.until(() -> outcome.calls > 0);

		assertTrue(web.isFinishing());
		assertEquals("订单已提交，请稍后手动刷新用户信息", outcome.error.desc);
	}
}
