package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

/** Starts the SDK and registers (so logs in) a player on the register screen, as a player does. */
public final class Player {
	static ZHPayUserInfo loggedIn;

	public static Activity register(String name) {
		Activity game = Sdk.start();
		HMPay.login(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
			}
		});
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		((EditText) screen.findViewById(1048835)).setText(name);
		((EditText) screen.findViewById(1048836)).setText("secret123");
		screen.findViewById(1048841).performClick();
		Loop.until(() -> loggedIn != null);
		screen.finish();
		return game;
	}

	/** Opens the user center from the game and presses one of its rows; returns the screen it starts. */
	public static <T extends Activity> T openFromUserCenter(Activity game, int rowId) {
		HMPay.startUserCenter(game);
		ZHLoginActivity center = Sdk.launch(Sdk.nextStarted());
		Loop.until(() -> center.findViewById(rowId) != null);
		center.findViewById(rowId).performClick();
		return Sdk.launch(Sdk.nextStarted());
	}

	/** Taps the list row (or card) that holds this view, as a finger on it would. */
	public static void tapRowOf(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		Loop.until(() -> true);
	}
}
