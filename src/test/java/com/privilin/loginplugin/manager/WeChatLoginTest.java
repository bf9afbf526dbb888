/*
 * Walks the WeChat login path on the login screen. With the WeChat package missing, the button
 * only shows a toast. With both WeChat and the companion app installed, the button starts the
 * companion's login activity. A broadcast carrying status code 1 and an auth code in its data then
 * logs the user in with one third_fast_login request. The listener stores the user in loggedIn,
 * and the test polls that field.
 */
package com.privilin.loginplugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
	/**
	 * Null until onLoginSuccess stores the user, and the final wait polls it.
	 */
	ZHPayUserInfo loggedIn;

	/**
	 * Registers a bare PackageInfo with Robolectric's package manager, so the SDK's
	 * installed-package checks see the name.
	 */
	static void install(Activity game, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	@Test
	public void withoutWeChatTheScreenSaysSoAndTheCompanionAppsAnswerLogsIn() {
		Activity game = Sdk.start();
		// as an init answer with show_wx_btn 1 would set it
		ZHLoginSDK.isWXLoginShown = true;
		ZHLoginActivity screen = Sdk.openLogin(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
			}
		});
		// Neither package is installed yet, so the click stops at the toast.
		Views.withText(screen, "微信登录").performClick();
		assertEquals("未安装微信或者微信版本过低!", Views.latestToast());

		// Both packages are installed before the second click, and the companion's package name is
		// read from the SDK singleton.
		install(game, "com.tencent.mm");
		install(game, ZHLoginSDK.getInstance().privilinPackageName);
		Views.withText(screen, "微信登录").performClick();
		// The click starts the companion app's activity, addressed by its full class name.
		Intent companion = Sdk.nextStarted();
		assertEquals(ZHLoginSDK.getInstance().privilinPackageName + ".ui.activity.user.UserWeixinLoginActivity",
				companion.getComponent().getClassName());

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("code", "wx-auth-code");
		// The action is built from the game's own package name plus .action.weixin.RESPONSE. The
		// data map travels as a serializable extra holding the code.
		Intent answer = new Intent(game.getPackageName() + ".action.weixin.RESPONSE");
		answer.putExtra("statusCode", 1);
		answer.putExtra("data", data);
		game.sendBroadcast(answer);
		// The broadcast handling and the server answer take further main-looper passes before
		// onLoginSuccess runs.
		Loop.until(() -> loggedIn != null);

		assertTrue(HMPay.isLogined());
		// The server-made user name is expected to start with wx, and exactly one third_fast_login
		// request is expected.
		assertTrue(loggedIn.getUserName().startsWith("wx"));
		assertEquals(1, Sdk.server.requestCount("third_fast_login"));
	}
}
