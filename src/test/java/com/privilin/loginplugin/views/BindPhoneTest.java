/*
 * Binds a phone from the user center's security page. A newly registered user starts at secure
 * level 1. Requesting a code starts a countdown on the get-code button, and a wrong code is
 * refused with a toast while the level stays the same. Once the countdown runs out, the code the
 * test server recorded for the first request binds the phone. That raises the level to 3 and
 * finishes the screen.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
	@Test
	public void aCodeSentToThePhoneBindsItAndRaisesTheSecureLevel() {
		Activity game = Sdk.start();
		Sdk.registerAndClose(game, "binder01", "secret123");
		assertEquals(1, ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel());
		ZHLoginActivity center = Sdk.userCenter(game);
		// Clicking 0x100003 and then 1050113 reaches the page that holds the get-code button
		// 1056770. Each click waits because the next view only appears after the page switches.
		center.findViewById(0x100003).performClick();
		Loop.until(() -> center.findViewById(1050113) != null);
		center.findViewById(1050113).performClick();
		Loop.until(() -> center.findViewById(1056770) != null);

		Views.editWithHint(center, "zh_bind_bindPhone_account_hint").setText("13800000001");
		Button getCode = (Button) center.findViewById(1056770);
		getCode.performClick();
		// The test waits for this exact countdown label, and the button stays disabled while the
		// label counts.
		Loop.until(() -> getCode.getText().toString().equals("29秒后重新获取"));
		assertFalse(getCode.isEnabled());

		// Picks a code that is sure to differ from the recorded one: 111111 if the server's code
		// is 000000, otherwise 000000.
		Views.editWithHint(center, "zh_bind_authCode_hit").setText("000000".equals(Sdk.server.lastCode("13800000001")) ? "111111" : "000000");
		center.findViewById(1056772).performClick();
		Loop.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The refused code leaves the secure level at 1.
		assertEquals(1, ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel());

		// the countdown ends after 30 s and the button offers a new code
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// After the 30 s of simulated time, the label reads 重新获取 and the button is enabled again.
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// No second code is requested. The code recorded for the first request is entered, and the
		// test expects the bind to succeed with it.
		Views.editWithHint(center, "zh_bind_authCode_hit").setText(Sdk.server.lastCode("13800000001"));
		center.findViewById(1056772).performClick();
		Loop.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful bind takes the level from 1 to 3 and finishes the user center screen.
		assertEquals(3, ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel());
		assertTrue(center.isFinishing());
	}
}
