/*
 * Follows the signing round trip. After a coin payment the prompt opens the signing page; the
 * server then grants the authorisation, and HMPay.onResume sends exactly one
 * get_alipay_sign_status. The SDK records "1" and shows a confirming PayDialog titled like the
 * prompt; its ensure button closes it and leaves no spinner showing.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.PayDialog;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The game runs in landscape, as Sdk.init tells HMPay.init; onResume asks the sign status only then. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AlipaySignStatusTest {
	@Test
	public void backFromTheSigningPageTheSdkAsksTheSignStatusAndConfirmsTheAuthorisation() {
		PayFlow.paidWithCoinsBesideAlipay();
		// the prompt after the payment opens the signing page
		tap(ShadowDialog.getLatestDialog(), PayUtils.getLocalizedString(Sdk.game, "take_part_in_activities"));
		// Takes the signing page's intent off the started list; its content is checked in
		// AlipayAuthPromptTest.
		Sdk.nextStarted();

		// the player signs in the Alipay app and comes back to the game
		Sdk.server.grantAliNoPwdAuth("payer01");
		HMPay.onResume(Sdk.game);
		// The earlier prompt is also a PayDialog with the same title text, so the wait matches a
		// line only the confirming dialog carries.
		Loop.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog
				&& Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开通后小额支付无需输入密码"));

		assertEquals(1, Sdk.server.requestCount("get_alipay_sign_status"));
		assertEquals("1", ZHUserInfo.getInstance().getAliNoPwdAuth());
		Dialog confirmed = ShadowDialog.getLatestDialog();
		assertEquals("开通支付宝免密支付", Views.texts(confirmed.getWindow().getDecorView()).get(0));
		tap(confirmed, PayUtils.getLocalizedString(Sdk.game, "ensure"));
		assertFalse(confirmed.isShowing());
		assertFalse(loading());
	}

	/** A loading dialog (a spinner) is showing. */
	private static boolean loading() {
		// Scans every dialog ever shown, not just the latest. A dialog counts only if it is still
		// showing and holds a ProgressBar anywhere in its view tree.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && !Views.all(shown.getWindow().getDecorView(), v -> v instanceof ProgressBar).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same lookup as in the other tests: an exact text match, where get(0) throws when no view
	 * carries the label.
	 */
	private static void tap(Dialog dialog, String text) {
		Views.all(dialog.getWindow().getDecorView(),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)).get(0).performClick();
		Loop.until(() -> true);
	}
}
