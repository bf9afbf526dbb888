package com.privilin.payPlugin;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayScratchTest {
	ZHPayUserInfo user;

	@Test
	public void scratch() {
		Activity game = Sdk.start();
		HMPay.login(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo u) { user = u; }
			public void onLoginFailed(ZHErrorInfo e) {}
			public void onLogOut() {}
		});
		ZHLoginActivity screen = Sdk.launch(Sdk.nextStarted());
		screen.findViewById(1048579).performClick();
		Loop.until(() -> screen.findViewById(1048835) != null);
		((EditText) screen.findViewById(1048835)).setText("payer01");
		((EditText) screen.findViewById(1048836)).setText("secret123");
		screen.findViewById(1048841).performClick();
		Loop.until(() -> user != null);
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.goodPrice = 6;
		order.goodName = "钻石";
		order.gameName = "示例游戏";
		order.orderNo = "game-order-1";
		HMPay.pay(order, game, new OnPayListener() {
			public void onPaySuccess(ZHPayOrderInfo info) { System.out.println("SUCCESS " + info.orderNo); }
			public void onPayFailed(ZHPayOrderInfo info, ZHErrorInfo error) { System.out.println("FAILED " + error.code + " " + error.desc); }
		});
		Intent i = Sdk.nextStarted();
		System.out.println("STARTED " + i);
		ZHPayActivity pay = Sdk.launch(i);
		Loop.until(() -> true);
		System.out.println("TEXTS " + Views.texts(Views.root(pay)));
	}
}
