/*
 * Checks what happens when the server no longer knows the session. HMPay.onResume leads to a
 * user-info request, and the rejection closes the open SDK screen and logs the user out. A relogin
 * dialog then appears, and its confirm button starts the login screen again.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
	@Test
	public void anExpiredSessionClosesTheOpenScreenAndTheReloginDialogOpensTheLoginScreen() {
		Activity game = Sdk.start();
		ZHLoginActivity open = Sdk.register(game, "expired1", "secret123");
		// the server drops the session, so the next user-info request is answered with 1003
		Sdk.dropSession(game);

		HMPay.onResume(game);
		// Both conditions are awaited together, because the close and the dialog follow from the
		// same asynchronous rejection.
		Loop.until(() -> open.isFinishing() && ShadowDialog.getLatestDialog() instanceof NoticeDialog);
		Dialog relogin = ShadowDialog.getLatestDialog();
		assertTrue(relogin.isShowing());
		assertFalse(HMPay.isLogined());
		// get(0) fails on an empty result, so finding the text view with the relogin message is
		// itself the check.
		Views.all(relogin.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
				&& "请重新登录".equals(((android.widget.TextView) v).getText().toString())).get(0);

		Views.all(relogin.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
				&& "确定".equals(((android.widget.TextView) v).getText().toString())).get(0).performClick();
		assertFalse(relogin.isShowing());
		// Confirming dismisses the dialog and starts the login screen.
		assertEquals(ZHLoginActivity.class.getName(), Sdk.nextStarted().getComponent().getClassName());
	}
}
