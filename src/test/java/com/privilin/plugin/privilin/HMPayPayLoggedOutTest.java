/*
 * Inits the SDK against an unreachable server, so nobody is logged in, then calls HMPay.pay. The
 * SDK starts only the login screen and holds the order. Once the login SDK status is set to 5 and
 * ZH_LOGINVIEW_CLOSED is broadcast, the waiting order starts the pay screen from the game
 * activity.
 */
package com.privilin.plugin.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HMPayPayLoggedOutTest {
	@Test
	public void payWhileLoggedOutOpensTheLoginScreenAndKeepsTheOrderWaiting() {
		System.setProperty("privilin.server", "http://127.0.0.1:1");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Sdk.init(game);
		Application app = RuntimeEnvironment.getApplication();
		// Drains every activity started during init, so the next start read belongs to pay.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.goodPrice = 6;
		order.goodName = "钻石";
		order.gameName = "示例游戏";
		order.orderNo = "game-order-1";
		HMPay.pay(order, game, new OnPayListener() {
			public void onPaySuccess(ZHPayOrderInfo info) {
			}

			public void onPayFailed(ZHPayOrderInfo info, ZHErrorInfo error) {
			}
		});
		// Runs the looper so any start posted by pay has happened before the checks.
		Loop.until(() -> true);

		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(ZHLoginActivity.class.getName(), login.getComponent().getClassName());
		assertNull("no pay screen before login", shadowOf(app).getNextStartedActivity());

		// The login screen closes with a login: the waiting order goes on to the pay screen.
		ZHLoginSDK.getInstance().setStatus(5);
		app.sendBroadcast(new Intent("ZH_LOGINVIEW_CLOSED"));
		Loop.until(() -> true);
		// The pay screen is started from the game activity, not the application, so it is read
		// from the game's shadow.
		Intent pay = shadowOf(game).getNextStartedActivity();
		assertEquals(ZHPayActivity.class.getName(), pay.getComponent().getClassName());
	}
}
