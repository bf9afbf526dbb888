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
		assertFalse(floate.rootLayout.isAttachedToWindow());
		Sdk.registerAndClose(game, "floater1", "secret123");

		HMPay.onResume(game);
		Loop.until(() -> true);
		assertTrue(floate.rootLayout.isAttachedToWindow());
		Players.tap(floate.rootLayout);
		Loop.until(() -> true);
		assertEquals(View.VISIBLE, floate.leftButton.getVisibility());
		assertEquals(View.VISIBLE, floate.rightButton.getVisibility());

		floate.leftButton.performClick();
		Intent intent = Sdk.nextStarted();
		assertEquals(240, intent.getIntExtra("event_code", 0));
		ZHLoginActivity center = Sdk.launch(intent);
		assertTrue(Views.texts(Views.root(center)).contains("账号：floater1"));
		assertFalse(floate.rootLayout.isAttachedToWindow());
		center.finish();

		HMPay.onResume(game);
		Loop.until(() -> true);
		Players.tap(floate.rootLayout);
		Loop.until(() -> true);
		assertEquals(View.VISIBLE, floate.rightButton.getVisibility());
		floate.rightButton.performClick();
		Loop.until(() -> true);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertFalse(floate.rootLayout.isAttachedToWindow());
		String takePart = PayUtils.getLocalizedString(game, "take_part_in_activities");
		Views.all(offer.getWindow().getDecorView(), v -> v instanceof TextView && takePart.equals(((TextView) v).getText().toString())).get(0).performClick();
		Loop.until(() -> true);
		assertFalse(offer.isShowing());
		assertEquals("参加该活动需安装支付宝，请确认安装", ShadowToast.getTextOfLatestToast());
		assertTrue(floate.rootLayout.isAttachedToWindow());

		HMPay.onPause();
		Loop.until(() -> true);
		assertFalse(floate.rootLayout.isAttachedToWindow());
	}
}
