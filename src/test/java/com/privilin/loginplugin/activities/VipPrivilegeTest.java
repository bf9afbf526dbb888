/*
 * Checks the VIP row of the user center. It starts the VIP privilege screen with this user's VIP
 * URL, that screen loads the URL in its web view, and a link with the SDKCharge scheme URL opens
 * recharge and finishes the VIP screen.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipPrivilegeTest {
	@Test
	public void theVipRowShowsThisUsersVipPageWhoseChargeLinkOpensRecharge() {
		Activity game = Sdk.start();
		Sdk.registerAndClose(game, "vipuser1", "secret123");
		ZHLoginActivity center = Sdk.userCenter(game);
		center.findViewById(0x100008).performClick();
		Intent intent = shadowOf(center).getNextStartedActivity();
		assertEquals(ZHVipPrivilegeActivity.class.getName(), intent.getComponent().getClassName());
		String url = ProtocolConstants.VIP_PRIVILEGE_URL + ZHUserInfo.getInstance().getUserId();
		assertEquals(url, intent.getStringExtra("url"));

		ZHVipPrivilegeActivity vip = Sdk.launch(intent);
		// The first laid-out text is the screen title.
		assertEquals("VIP特权", Views.texts(Views.root(vip)).get(0));
		assertEquals(url, shadowOf(vip.webView).getLastLoadedUrl());
		// The web view client is called directly, as if the page followed that link, so the URL
		// interception is tested without loading a page.
		shadowOf(vip.webView).getWebViewClient().shouldOverrideUrlLoading(vip.webView, "sampleapp://SDKCharge");
		assertEquals(ZHReChargeActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		assertTrue(vip.isFinishing());
	}
}
