package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchH8Test {
	@Test
	public void scratch() {
		Activity game = Sdk.start();
		HMPay.login(game, null);
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		((android.widget.EditText) screen.findViewById(1048835)).setText("player08");
		((android.widget.EditText) screen.findViewById(1048836)).setText("secret123");
		screen.findViewById(1048841).performClick();
		Loop.until(() -> HMPay.isLogined());
		Loop.until(() -> true);
		System.out.println("REG " + Views.texts(Views.root(screen)));
		Sdk.server.creditCoins("player08", 12.5f);
		System.out.println("START " + HMPay.startUserCenter(game));
		Intent i = Sdk.nextStarted();
		System.out.println("INTENT " + i + " " + i.getExtras());
		ZHLoginActivity a = Sdk.launch(i);
		Loop.until(() -> Sdk.server.requestCount("get_user_info") > 0);
		Loop.until(() -> true);
		try { Thread.sleep(1000); } catch (Exception e) {}
		Loop.until(() -> true);
		System.out.println("TEXTS " + Views.texts(Views.root(a)));
	}
}
