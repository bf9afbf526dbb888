/*
 * Makes a coin payment with the Alipay app installed, then finds the PayDialog the SDK shows and
 * taps its option. It checks that the next started intent is a view intent for the Alipay app,
 * pointing at the test server's alipay_sign page.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.privilin.loginplugin.views.PayDialog;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayAuthPromptTest {
	@Test
	public void afterAPaymentTheNoPasswordAlipayPromptOpensTheSigningPage() {
		PayFlow.paidWithCoinsBesideAlipay();

		Dialog prompt = null;
		// The last PayDialog among all dialogs ever shown is kept. If none was shown, prompt stays
		// null and the next line fails with a NullPointerException rather than an assertion.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof PayDialog) {
				prompt = shown;
			}
		}
		assertTrue(prompt.isShowing());
		assertTrue(Views.texts(prompt.getWindow().getDecorView()).contains("开通支付宝免密支付"));
		Views.all(prompt.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
				&& ((android.widget.TextView) v).getText().toString().equals(
						PayUtils.getLocalizedString(Sdk.game, "take_part_in_activities"))).get(0).performClick();
		// The started intent is read only after the server has seen the sign request. Only the
		// data string up to and including "mid=" is compared.
		Loop.until(() -> Sdk.server.requestCount("alipay_sign") > 0);
		Intent sign = Sdk.nextStarted();

		assertEquals(Intent.ACTION_VIEW, sign.getAction());
		// the Alipay app opens the server's signing page
		assertEquals("alipays://platformapi/startapp?appId=20000067&url=" + Sdk.server.url() + "/alipay_sign?mid=",
				sign.getDataString().substring(0, sign.getDataString().indexOf("mid=") + 4));
	}
}
