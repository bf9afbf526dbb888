/*
 * Covers the one-tap payment offered once the server reports the player's no-password Alipay
 * authorisation. The SDK learns of it on onResume, and HMPay.pay then shows a PayDialog instead of
 * the pay screen. Tapping Alipay sends one alipay_sign_order, the game hears code 1001, no dialog
 * stays up and checkOrder still finds the order unpaid. Tapping the other-pay-type option instead
 * starts ZHPayActivity without a second sign request.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.PayDialog;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayNoPasswordPayTest {
	/**
	 * Set by the checkOrder success callback, and the wait below ends when it is non-null. The
	 * failure callback leaves it untouched.
	 */
	HashMap order;

	@Test
	public void anAuthorisedPlayerGetsTheOneTapDialogWhichPaysNothingHereOrLeadsToThePayScreen() {
		Sdk.startAndRegister("payer01");
		// the player signed the agreement elsewhere; back in the game the SDK asks for his info again
		Sdk.server.grantAliNoPwdAuth("payer01");
		HMPay.onResume(Sdk.game);
		// The flag reads "1" only once onResume's request to the server has been answered.
		Loop.until(() -> "1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()));
		PayFlow.Outcome outcome = new PayFlow.Outcome();

		PayDialog dialog = oneTapDialog(outcome);
		assertTrue(Views.texts(dialog.getWindow().getDecorView())
				.contains(PayUtils.getLocalizedString(Sdk.game, "symbol_yuan") + "6.0"));
		tap(dialog, "支付宝支付");
		Loop.until(() -> outcome.calls > 0);

		assertEquals(1, Sdk.server.requestCount("alipay_sign_order"));
		assertNull(outcome.paid);
		assertEquals(1001, outcome.error.code);
		// neither the one-tap dialog nor the loading dialog stays
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
		HMPay.checkOrder("game-order-6.0", new OnCheckOrderListener() {
			public void onCheckOrderSuccess(HashMap info) {
				order = info;
			}

			public void onCheckOrderFailed(ZHErrorInfo e) {
			}
		});
		Loop.until(() -> order != null);
		assertEquals("0", order.get("status"));

		// A fresh Outcome keeps the first payment's failure out of this step. The sign-order count
		// staying at 1 shows this path sends none.
		tap(oneTapDialog(new PayFlow.Outcome()), PayUtils.getLocalizedString(Sdk.game, "other_pay_type"));
		assertTrue(Sdk.launch(Sdk.nextStarted()) instanceof ZHPayActivity);
		assertEquals(1, Sdk.server.requestCount("alipay_sign_order"));
	}

	/**
	 * Both conditions are read from the latest dialog, so a PayDialog that was shown and then
	 * covered by a newer dialog does not end the wait.
	 */
	private static PayDialog oneTapDialog(PayFlow.Outcome outcome) {
		HMPay.pay(PayFlow.order(6), Sdk.game, outcome);
		Loop.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
		return (PayDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the first TextView whose text equals the label exactly; get(0) throws if there is
	 * none. It then calls Loop.until with an always-true condition rather than waiting for a
	 * result.
	 */
	private static void tap(Dialog dialog, String text) {
		View button = Views.all(dialog.getWindow().getDecorView(),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)).get(0);
		button.performClick();
		Loop.until(() -> true);
	}
}
