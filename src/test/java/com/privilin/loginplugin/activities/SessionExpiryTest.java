package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.privilin.loginplugin.Accounts;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.protocols.LogoutProtocol;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
	@Test
	public void anExpiredSessionClosesTheOpenScreenAndTheReloginDialogOpensTheLoginScreen() {
		Activity game = Sdk.start();
		ZHLoginActivity open = Accounts.register(game, "expired1", "secret123");
		// the server drops the session, so the next user-info request is answered with 1003
		HashMap params = new HashMap();
		params.put("userId", ZHUserInfo.getInstance().getUserId());
		params.put("token", ZHLoginSDK.getInstance().getStatusHandler().getToken());
		params.put("appId", "");
		new LogoutProtocol(game).start(params);
		Loop.until(() -> Sdk.server.requestCount("loginout") == 1);

		HMPay.onResume(game);
		Loop.until(() -> open.isFinishing());
		Dialog relogin = ShadowDialog.getLatestDialog();
		assertTrue(relogin.isShowing());
		assertFalse(HMPay.isLogined());
		Views.all(relogin.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
				&& "请重新登录".equals(((android.widget.TextView) v).getText().toString())).get(0);

		Views.all(relogin.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
				&& "确定".equals(((android.widget.TextView) v).getText().toString())).get(0).performClick();
		assertFalse(relogin.isShowing());
		assertEquals(ZHLoginActivity.class.getName(), Sdk.nextStarted().getComponent().getClassName());
	}
}
