/*
 * Follows the floating button through a login session. It stays detached until a user is logged in
 * and the game resumes. A tap expands it to show a left and a right button. The left one starts
 * the user center with event code 240 and detaches the window. The right one opens a PayDialog
 * offer while the window is hidden. Attaching and detaching happen on later main-looper passes, so
 * each check waits with Loop.until, and HMPay.onPause detaches the window at the end.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.payPlugin.PayUtils;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	@Test
	public void afterLoginTheFloatingButtonOpensTheUserCenterAndItsActivityOffer() {
		Activity game = Sdk.start();
		ZHFloateWindow floate = ZHFloateWindow.getInstance();
		// Before any login the float view has no window.
		assertFalse(floate.rootLayout.isAttachedToWindow());
		Sdk.registerAndClose(game, "floater1", "secret123");

		// With a user logged in, onResume is the call after which the window attaches.
		HMPay.onResume(game);
		// the window manager attaches the view on its next pass
		Loop.until(() -> floate.rootLayout.isAttachedToWindow());
		// Players.tap sends a down and an up event at the same spot, and the test expects that to
		// expand the window.
		Players.tap(floate.rootLayout);
		Loop.until(() -> floate.leftButton.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, floate.rightButton.getVisibility());

		floate.leftButton.performClick();
		Intent intent = Sdk.nextStarted();
		// The registered user gets 240 here, where SecureLevelTest's level-0 guest gets 245 from
		// the same button.
		assertEquals(240, intent.getIntExtra("event_code", 0));
		ZHLoginActivity center = Sdk.launch(intent);
		assertTrue(Views.texts(Views.root(center)).contains("账号：floater1"));
		// Opening the user center takes the float window down until the game resumes again.
		assertFalse(floate.rootLayout.isAttachedToWindow());
		center.finish();

		HMPay.onResume(game);
		Loop.until(() -> floate.rootLayout.isAttachedToWindow());
		// hidden while expanded, it comes back collapsed
		assertEquals(View.GONE, floate.leftButton.getVisibility());
		Players.tap(floate.rootLayout);
		Loop.until(() -> floate.rightButton.getVisibility() == View.VISIBLE);
		floate.rightButton.performClick();
		// Waits for both effects of the right button: the offer dialog appears and the window
		// detaches.
		Loop.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && !floate.rootLayout.isAttachedToWindow());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		String takePart = PayUtils.getLocalizedString(game, "take_part_in_activities");
		// Clicks the first view in the dialog whose text equals the localized
		// take_part_in_activities string.
		Views.all(offer.getWindow().getDecorView(), v -> v instanceof TextView && takePart.equals(((TextView) v).getText().toString())).get(0).performClick();
		// Taking part closes the dialog and brings the window back. The required payment app is
		// not installed, so only the install prompt toast follows.
		Loop.until(() -> !offer.isShowing() && floate.rootLayout.isAttachedToWindow());
		assertEquals("参加该活动需安装支付宝，请确认安装", ShadowToast.getTextOfLatestToast());

		// onPause takes the window down again.
		HMPay.onPause();
		Loop.until(() -> !floate.rootLayout.isAttachedToWindow());
	}
}
