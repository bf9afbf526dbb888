/*
 * Shared steps for the pay tests, built on the Sdk test harness. payScreen calls HMPay.pay and
 * launches the intent it starts, and payWith clicks a pay type line and then the pay button by
 * view id. Outcome records what the game's pay listener heard. credit and
 * paidWithCoinsBesideAlipay set up the balance and the installed Alipay package, and answerFor
 * runs a billing activity and feeds its result back to the screen.
 */
package com.privilin.payPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Steps the pay tests share: a player logged in inside the assistant app, a game order, the pay screen, a pay type. */
final class PayFlow {
	/**
	 * View ids of the pay screen's type lines, passed to payWith. PayScreenTest expects every one
	 * of them except WEIXIN to be shown for a plainly registered player.
	 */
	static final int COIN = 1048601, ALI = 1048608, UNION = 1048609, CARD = 1048610, WEIXIN = 1048611,
			BANK = 1048613, HEEPAY_WEIXIN = 2097187;
	/**
	 * View ids of the screen's close and pay buttons.
	 */
	static final int CLOSE = 1048577, PAY = 1048578;

	/** The game's pay listener: what it heard, in order. */
	static final class Outcome implements OnPayListener {
		/**
		 * Only the latest callback's values are kept, while calls counts them all. Tests wait on
		 * calls > 0 and assert 1 to show a single outcome.
		 */
		ZHPayOrderInfo paid;
		ZHPayOrderInfo failed;
		ZHErrorInfo error;
		int calls;

		public void onPaySuccess(ZHPayOrderInfo info) {
			paid = info;
			calls++;
		}

		public void onPayFailed(ZHPayOrderInfo info, ZHErrorInfo e) {
			failed = info;
			error = e;
			calls++;
		}
	}

	/**
	 * Sdk.startAndRegister as if inside the assistant app (the login package), where init keeps
	 * WeChat pay type "5" and drops "10".
	 */
	static Activity loggedInAsAssistant(String name) {
		// The package name is swapped only while Sdk.start runs and is restored at once, so the
		// registration that follows sees the usual value.
		String assistant = ZHLoginSDK.getInstance().assistPackageName;
		ZHLoginSDK.getInstance().assistPackageName = RuntimeEnvironment.getApplication().getPackageName();
		Activity game = Sdk.start();
		ZHLoginSDK.getInstance().assistPackageName = assistant;
		Sdk.registerAndClose(game, new Sdk.GameListener(), name, "secret123");
		return game;
	}

	/** Credits coins on the server and lets the game come back to the front, which refreshes the balance the SDK holds. */
	static void credit(String name, float coins) {
		Sdk.server.creditCoins(name, coins);
		// The expected balance is read back from the server after the credit, so the wait matches
		// the server's total rather than the amount added.
		float balance = Sdk.server.coins(name);
		HMPay.onResume(Sdk.game);
		// Exact float equality with the server's figure, reached once onResume's refresh has
		// landed.
		Loop.until(() -> ZHUserInfo.getInstance().getPrivilinMoney() == balance);
	}

	/**
	 * A registered player with 10 coins, and the Alipay app installed, pays a 6.0 order with
	 * coins; waits until the game hears it paid (the SDK then offers no-password Alipay).
	 */
	static void paidWithCoinsBesideAlipay() {
		Sdk.startAndRegister("payer01");
		credit("payer01", 10);
		// Registers a package under the Alipay app's name with the shadow package manager, so the
		// SDK finds it installed.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		Outcome outcome = new Outcome();
		payWith(payScreen(order(6), outcome), COIN);
		Loop.until(() -> outcome.paid != null);
	}

	/**
	 * orderNo is built from the float, so order(6) gives "game-order-6.0", the number that
	 * CheckOrderTest and AlipayNoPasswordPayTest query.
	 */
	static ZHPayOrderInfo order(float price) {
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.goodPrice = price;
		order.goodName = "钻石";
		order.gameName = "示例游戏";
		order.orderNo = "game-order-" + price;
		order.userParam = "p";
		return order;
	}

	/** The game pays an order; the pay screen the SDK starts is shown. */
	static ZHPayActivity payScreen(ZHPayOrderInfo order, Outcome outcome) {
		HMPay.pay(order, Sdk.game, outcome);
		// Sdk.nextStarted takes the activity HMPay.pay started, and Sdk.launch brings it up as a
		// ZHPayActivity.
		Intent started = Sdk.nextStarted();
		return Sdk.launch(started);
	}

	/** Picks a pay type line and presses the pay button. */
	static void payWith(ZHPayActivity screen, int line) {
		// The line is clicked before PAY, so the pay button acts on that type.
		screen.findViewById(line).performClick();
		screen.findViewById(PAY).performClick();
	}

	/**
	 * Waits until the latest activity started is one of that type (a billing SDK's, once the order
	 * is made): every start stays on the list, the pay screen's own among them.
	 */
	static void untilStarted(Class<? extends Activity> type) {
		Loop.until(() -> {
			// Only peeks, leaving the intent in place for answerFor to take. An intent without a
			// component never matches.
			IntentForResult next = shadowOf(Sdk.game).peekNextStartedActivityForResult();
			return next != null && next.intent.getComponent() != null
					&& type.getName().equals(next.intent.getComponent().getClassName());
		});
	}

	/** Waits for the billing activity the screen starts, shows it and hands its answer back to the screen. */
	static void answerFor(Activity screen, Class<? extends Activity> type) {
		untilStarted(type);
		// The intent is taken from the screen's shadow, since the screen is the activity that
		// asked for the result. The billing activity's result code and data are then replayed to
		// the screen through receiveResult.
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity billing = Sdk.launch(started);
		shadowOf(screen).receiveResult(started, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
	}
}
