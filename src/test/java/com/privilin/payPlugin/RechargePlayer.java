package com.privilin.payPlugin;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Steps the recharge tests share: a registered, logged-in player and the screens he opens. */
final class RechargePlayer {
	static ZHPayUserInfo loggedIn;

	/** Registers a player on the register screen (which logs him in), as RegisterThenLoginTest does. */
	static void register(Activity game, String name) {
		loggedIn = null;
		HMPay.login(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
			}
		});
		registerOn(Sdk.launch(Sdk.nextStarted()), name);
		Loop.until(() -> loggedIn != null);
	}

	/** Fills and sends the register page of a login screen. */
	static void registerOn(ZHLoginActivity screen, String name) {
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		((EditText) screen.findViewById(1048835)).setText(name);
		((EditText) screen.findViewById(1048836)).setText("secret123");
		screen.findViewById(1048841).performClick();
	}

	/** Opens the user center and taps one of its rows (ids 0x100001 recharge, 0x100005/6 records). */
	static Activity userCenterRow(Activity game, int rowId) {
		HMPay.startUserCenter(game);
		Activity center = Sdk.launch(Sdk.nextStarted());
		center.findViewById(rowId).performClick();
		Loop.until(() -> true);
		return center;
	}

	/** The recharge screen the user-center recharge row opens, with its amounts loaded. */
	static Activity rechargeScreen(Activity game) {
		userCenterRow(game, 0x100001);
		Activity recharge = Sdk.launch(Sdk.nextStarted());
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
				return v instanceof TextView && text.equals(((TextView) v).getText().toString());
			}
		}).get(0).performClick();
		Loop.until(() -> true);
	}

	/** The pay type line and the pay button of the recharge screen. */
	static void recharge(Activity recharge, int payLineId) {
		recharge.findViewById(payLineId).performClick();
		recharge.findViewById(1048578).performClick();
	}
}
