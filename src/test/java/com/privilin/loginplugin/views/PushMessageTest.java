/*
 * Logs in a user whose server data holds a plain message and a voucher message. The login answer
 * opens an ImageAndTextDialog, broadcasts a push list with one entry, and reports the status once.
 * A login screen asked for while the popup is up is held back. Clicking the popup opens the VIP
 * screen with the message's url, and the held login screen starts on the next onResume.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	ZHPayUserInfo loggedIn;

	@Test
	public void aMessageInTheLoginAnswerPopsUpActsOnItsClickAndThenLetsAQueuedLoginGoOn() {
		Activity game = Sdk.startAndRegister("pushed09");
		Sdk.logOut();
		// The plain message carries a url, and the popup's click is expected to pass that url to
		// the VIP screen.
		Sdk.server.addMessage("pushed09", 0, "VIP week", "Double points", "1", "http://vip.example/week");
		// a voucher message stays out of the login answer's pushes (the popup reads each push as image and text)
		Sdk.server.addItemMessage("pushed09", 2, Sdk.server.addVoucher("pushed09", "0", "5元代金券", 5f, null, 7));

		ZHLoginActivity login = Sdk.openLogin(game, new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo userInfo) {
				loggedIn = userInfo;
			}

			public void onLoginFailed(ZHErrorInfo error) {
			}

			public void onLogOut() {
			}
		});
		Views.editWithHint(login, "zh_login_edit_hint").setText("pushed09");
		Views.editWithHint(login, "zh_login_pwd_hint").setText("secret123");
		login.findViewById(1048580).performClick();
		Loop.until(() -> loggedIn != null);
		// The popup is the first activity started after the login.
		Intent popup = Sdk.nextStarted();
		assertEquals(ImageAndTextDialog.class.getName(), popup.getComponent().getClassName());
		Intent pushes = null;
		// Keeps the last broadcast whose action ends in .message, which carries the push list.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			pushes = sent.getAction().endsWith(".message") ? sent : pushes;
		}
		// Only the plain message is in the list.
		assertEquals(1, ((List<?>) pushes.getSerializableExtra("messageInfos")).size());
		Loop.until(() -> Sdk.server.requestCount("update_message_status") == 1);

		// a login asked for while the popup is up waits for it
		HMPay.switchAccount(game);
		// Neither the application nor the game has started an activity, so the requested login
		// screen is still held.
		Loop.until(() -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertNull(shadowOf(game).peekNextStartedActivity());

		ImageAndTextDialog dialog = Sdk.launch(popup);
		// Clicking 1114115 on the popup starts ZHVipPrivilegeActivity with the message's url as
		// its url extra.
		dialog.findViewById(1114115).performClick();
		Intent vip = Sdk.nextStarted();
		assertEquals(ZHVipPrivilegeActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals("http://vip.example/week", vip.getStringExtra("url"));

		// Once the game resumes, the held login screen is started.
		HMPay.onResume(game);
		assertEquals(ZHLoginActivity.class.getName(), Sdk.nextStarted().getComponent().getClassName());
	}
}
