/*
 * Every dialog helper goes through ShadowDialog.getLatestDialog, so it reads or taps only the
 * dialog shown last. rechargeScreen returns only after the amounts have loaded, and callers rely
 * on that before pressing anything.
 */
package com.privilin.payPlugin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Steps the recharge tests share: the recharge screen, its pay button and the dialogs it shows. */
final class RechargePlayer {
	/** The recharge screen the user-center recharge row opens, with its amounts loaded. */
	static Activity rechargeScreen(Activity game) {
		Activity recharge = Sdk.openFromUserCenter(game, 0x100001);
		// Waiting for the 充10元 row means callers get a screen whose amount rows are already filled
		// in.
		Loop.until(() -> Views.texts(Views.root(recharge)).contains("充10元"));
		return recharge;
	}

	/** The texts of the dialog shown last. */
	static List<String> dialogTexts() {
		return Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Taps the button of the dialog shown last that reads text. */
	static void tapDialog(final String text) {
		Views.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new Views.Match() {
			public boolean test(View v) {
				// Matches the exact visible text; get(0) presses the first match and throws if
				// nothing matches.
				return v instanceof TextView && text.equals(((TextView) v).getText().toString());
			}
		}).get(0).performClick();
		// A condition that is already true just idles the main looper once, so the click's effects
		// have run before the caller goes on.
		Loop.until(() -> true);
	}

	/** The pay type line and the pay button of the recharge screen. */
	static void recharge(Activity recharge, int payLineId) {
		recharge.findViewById(payLineId).performClick();
		recharge.findViewById(1048578).performClick();
	}
}
