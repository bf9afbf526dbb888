/*
 * Changes the password from the user center's modify page. A wrong old password gets a toast that
 * ends with the server's error, and the right one succeeds. Both attempts reach the server as
 * editpwd requests. After logging out, the new password logs in on a fresh login screen.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
	@Test
	public void theUserCenterChangesThePasswordAndTheNewOneLogsIn() {
		Activity game = Sdk.start();
		Sdk.registerAndClose(game, "modify01", "secret123");
		ZHLoginActivity center = Sdk.userCenter(game);
		// Clicking 0x100002 switches to the modify page, and the wait looks for its submit view
		// 1049858.
		center.findViewById(0x100002).performClick();
		Loop.until(() -> center.findViewById(1049858) != null);

		Views.editWithHint(center, "zh_modifypwd_oldPwd").setText("wrong123");
		Views.editWithHint(center, "zh_modifypwd_newpwd_hint").setText("newpass456");
		Views.editWithHint(center, "zh_modifypwd_repwd_hint").setText("newpass456");
		center.findViewById(1049858).performClick();
		// Only the end of the toast is matched, so any prefix is allowed. The null check keeps
		// endsWith from running before any toast exists.
		Loop.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("原密码错误"));

		// All three fields are filled again, so the test does not depend on what the page keeps
		// after a failed submit.
		Views.editWithHint(center, "zh_modifypwd_oldPwd").setText("secret123");
		Views.editWithHint(center, "zh_modifypwd_newpwd_hint").setText("newpass456");
		Views.editWithHint(center, "zh_modifypwd_repwd_hint").setText("newpass456");
		center.findViewById(1049858).performClick();
		Loop.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong old password was judged by the server, not by the screen, so both submits are
		// counted.
		assertEquals(2, Sdk.server.requestCount("editpwd"));

		// Logs out and signs in as modify01 with only the new password.
		Sdk.logOut();
		ZHLoginActivity login = Sdk.openLogin(game, null);
		Views.editWithHint(login, "zh_login_edit_hint").setText("modify01");
		Views.editWithHint(login, "zh_login_pwd_hint").setText("newpass456");
		login.findViewById(1048580).performClick();
		Loop.until(() -> HMPay.isLogined());
		assertTrue(HMPay.isLogined());
	}
}
