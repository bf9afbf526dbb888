package com.privilin.payPlugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchRechargeTest {
	ZHPayUserInfo loggedIn;

	@Test
	public void scratch() {
		Activity game = Sdk.start();
		HMPay.login(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) { loggedIn = userInfo; }
			public void onLoginFailed(ZHErrorInfo error) { }
			public void onLogOut() { }
		});
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		((EditText) screen.findViewById(1048835)).setText("player01");
		((EditText) screen.findViewById(1048836)).setText("secret123");
		screen.findViewById(1048841).performClick();
		Loop.until(() -> loggedIn != null);
		System.out.println("LOGGED IN");
		HMPay.startUserCenter(game);
		Intent uc = Sdk.nextStarted();
		System.out.println("UC " + uc);
		Activity center = Sdk.launch(uc);
		System.out.println("UC TEXTS " + Views.texts(Views.root(center)));
		center.findViewById(0x100001).performClick();
		Intent r = Sdk.nextStarted();
		System.out.println("R " + r);
		Activity recharge = Sdk.launch(r);
		Loop.until(() -> Sdk.server.requestCount("get_preferential_activity") > 0);
		Loop.until(() -> true);
		System.out.println("RECHARGE TEXTS " + Views.texts(Views.root(recharge)));
	}
}
