/*
 * Takes a user who has not registered through the secure levels named in the class comment. The
 * user logs in at level 0, and the float window's user-center button then opens the security
 * center with event code 245. Binding an e-mail there also requires a new password and raises the
 * level to 2. The user center then offers only the phone bind, which raises the level to 4. At
 * level 4 the bind row only shows a toast. requestCode fills the contact and code fields on
 * whichever bind page is showing.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.payPlugin.PayUtils;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the secure level (0 no password, 2 e-mail, 3 phone, 4 both) decides on the account screens. */
@RunWith(RobolectricTestRunner.class)
public class SecureLevelTest {
	@Test
	public void aGuestIsSentToTheSecurityCenterUntilBindingAndLevelFourOnlyGetsAToast() {
		Activity game = Sdk.start();
		Sdk.GameListener listener = new Sdk.GameListener();
		ZHLoginActivity login = Sdk.openLogin(game, listener);
		// The click on 1048594 logs in without a registered account, and the listener's user is
		// set when it succeeds.
		login.findViewById(1048594).performClick();
		Loop.until(() -> listener.user != null);
		// The login screen is finished by hand before the float window is used.
		login.finish();
		assertEquals(0, ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel());

		// level 0: the floating button's user-center button opens the security center instead
		HMPay.onResume(game);
		Loop.until(() -> ZHFloateWindow.getInstance().rootLayout.isAttachedToWindow());
		Players.tap(ZHFloateWindow.getInstance().rootLayout);
		ZHFloateWindow.getInstance().leftButton.performClick();
		Intent intent = Sdk.nextStarted();
		// A level-0 user gets 245, where FloatWindowTest's registered user gets 240.
		assertEquals(245, intent.getIntExtra("event_code", 0));
		ZHLoginActivity security = Sdk.launch(intent);
		// Clicking 1050115 opens the page whose contact field uses the e-mail hint, and the wait
		// looks for its get-code button.
		security.findViewById(1050115).performClick();
		Loop.until(() -> security.findViewById(1056770) != null);

		// level 0 must also set a password
		requestCode(security, "zh_bind_bindEmail_account_hint", "guest@example.com");
		// Address and code are filled but no password, so the submit stops on the screen with the
		// 请设置密码 toast and no safe_up request.
		security.findViewById(1056772).performClick();
		assertEquals("请设置密码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Sdk.server.requestCount("safe_up"));
		Views.editWithHint(security, "zh_bind_setPPwd").setText("guestpw1");
		Views.editWithHint(security, "zh_bind_setPwd_again").setText("guestpw1");
		security.findViewById(1056772).performClick();
		// With the password set, the bind goes through and the current user info reaches level 2.
		Loop.until(() -> ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel() == 2);

		// level 2: the user center opens, under the bound address, and offers the phone only
		ZHLoginActivity center = Sdk.userCenter(game);
		// The account line now shows the bound address as the account name.
		assertTrue(Views.texts(Views.root(center)).contains("账号：guest@example.com"));
		center.findViewById(0x100003).performClick();
		Loop.until(() -> center.findViewById(1050113) != null);
		// The e-mail option 1050115 is either absent or not visible once an e-mail is bound.
		assertFalse(center.findViewById(1050115) != null && center.findViewById(1050115).getVisibility() == View.VISIBLE);
		center.findViewById(1050113).performClick();
		Loop.until(() -> center.findViewById(1056770) != null);
		requestCode(center, "zh_bind_bindPhone_account_hint", "13800000004");
		center.findViewById(1056772).performClick();
		// Binding a phone on top of the e-mail gives level 4, where a phone alone gives 3 in
		// BindPhoneTest.
		Loop.until(() -> ZHLoginSDK.getInstance().getCurrentUserInfo().getSecureLevel() == 4);

		// level 4: nothing is left to bind
		ZHLoginActivity full = Sdk.userCenter(game);
		// At level 4 the same row only shows zh_safe_toast, and the bind page's 1050113 never
		// appears.
		full.findViewById(0x100003).performClick();
		Loop.until(() -> true);
		assertEquals(PayUtils.getLocalizedString(full, "zh_safe_toast"), ShadowToast.getTextOfLatestToast());
		assertNull(full.findViewById(1050113));
	}

	/** Enters the contact on the bind page, gets a code and enters it. */
	private static void requestCode(Activity screen, String hintKey, String contact) {
		// The wait on the server's recorded code means the send must reach the server before the
		// code is typed.
		Views.editWithHint(screen, hintKey).setText(contact);
		screen.findViewById(1056770).performClick();
		Loop.until(() -> Sdk.server.lastCode(contact) != null);
		Views.editWithHint(screen, "zh_bind_authCode_hit").setText(Sdk.server.lastCode(contact));
	}
}
