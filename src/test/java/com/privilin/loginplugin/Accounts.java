package com.privilin.loginplugin;

import android.app.Activity;
import android.widget.EditText;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

/** Makes an account on the stand-in as a player does: the login screen's Register button. */
public final class Accounts {
	/** Registers and stays logged in; returns the screen, which now shows the security center. */
	public static ZHLoginActivity register(Activity game, String name, String password) {
		HMPay.login(game, null);
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		((EditText) screen.findViewById(1048835)).setText(name);
		((EditText) screen.findViewById(1048836)).setText(password);
		screen.findViewById(1048841).performClick();
		Loop.until(() -> HMPay.isLogined());
		return screen;
	}

	public static void registerAndLogOut(Activity game, String name, String password) {
		register(game, name, password).finish();
		HMPay.logOut();
		Loop.until(() -> ZHLoginSDK.getInstance().getPayUserInfo() == null);
	}
}
