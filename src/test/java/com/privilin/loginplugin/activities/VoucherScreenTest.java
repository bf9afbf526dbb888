/*
 * Registers holder09 and seeds the test server with two vouchers, "Ten off" tied to game7 and
 * "Stale" with no game and -1 as its last argument. It opens the voucher screen from the user
 * center and checks that only the first voucher is listed, with a one-game label. It then checks
 * the texts of the check-all and help dialogs, and ends by recreating the screen.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.privilin.payPlugin.PayUtils;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoucherScreenTest {
	@Test
	public void theVouchersRowListsTheUsableVouchersWithCheckAllAndHelp() {
		Activity game = Sdk.startAndRegister("holder09");
		Sdk.server.addVoucher("holder09", "0", "Ten off", 10f, "game7", 5);
		Sdk.server.addVoucher("holder09", "0", "Stale", 4f, null, -1);
		ZHVoucherActivity screen = Sdk.openFromUserCenter(game, 0x100009);
		// Later checks read the view tree only after "Ten off" appears in it.
		Loop.until(() -> Views.texts(Views.root(screen)).contains("Ten off"));
		assertTrue(Views.texts(Views.root(screen)).contains("适用1款游戏"));
		assertTrue(!Views.texts(Views.root(screen)).contains("Stale"));

		Views.withTextKey(screen, "voucher_check_all").performClick();
		// The expected text is the localized prefix joined directly to the game id, with no
		// separator.
		assertTrue(shows(ShadowDialog.getLatestDialog(), PayUtils.getLocalizedString(screen, "voucher_apply_the_following_games") + "game7"));
		ShadowDialog.getLatestDialog().dismiss();

		screen.findViewById(1048624).performClick();
		assertTrue(shows(ShadowDialog.getLatestDialog(), PayUtils.getLocalizedString(screen, "voucher_help")));

		// a restored screen builds its saved fragment through the public no-arg constructor
		ShadowDialog.getLatestDialog().dismiss();
		screen.recreate();
		// screen still points at the old instance, so this waits for that instance to be
		// destroyed.
		Loop.until(() -> screen.isDestroyed());
	}

	/**
	 * True only if the dialog is showing and text is one of the entries Views.texts collects under
	 * its decor view.
	 */
	private static boolean shows(Dialog dialog, String text) {
		return dialog.isShowing() && Views.texts(dialog.getWindow().getDecorView()).contains(text);
	}
}
