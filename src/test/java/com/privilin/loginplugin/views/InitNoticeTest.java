/*
 * Checks that a notice added to the test server's init answer pops up after checkUpdate reports
 * that no update is needed, before anyone logs in. The listener records the outcome as text. The
 * popup intent carries the notice as a ZHMessageInfo extra, and the message's status is reported
 * back with one update_message_status request.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.plugin.privilin.HMPay;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitNoticeTest {
	/**
	 * Null until checkUpdate answers. It then holds the need and force flags as text, or failed.
	 */
	String outcome;

	@Test
	public void aNoticeInTheInitAnswerPopsUpWhenNoUpdateIsNeededBeforeAnyLogin() {
		Activity game = Sdk.start();
		Sdk.server.addNotice("Server news", "Maintenance at noon", "0", "");
		HMPay.checkUpdate(game, new OnCheckUpdateListener() {
			public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag) {
				outcome = "need " + isNeedUpdate + " force " + isForceUpdate;
			}

			public void onCheckUpdateFailed(ZHErrorInfo error, int stats) {
				outcome = "failed";
			}
		}, false, HMPay.CHECKUPDATE_FAILED_SHOW_NONE);

		// The popup is an ImageAndTextDialog activity, and the notice travels in its messageInfo
		// extra.
		Intent popup = Sdk.nextStarted();
		Loop.until(() -> outcome != null);
		assertEquals("need false force false", outcome);
		assertEquals(ImageAndTextDialog.class.getName(), popup.getComponent().getClassName());
		assertEquals("Server news", ((ZHMessageInfo) popup.getSerializableExtra("messageInfo")).getImageAndTextMessage().getTitle());
		// The status report can arrive after the popup and the outcome, so it is waited for
		// separately.
		Loop.until(() -> Sdk.server.requestCount("update_message_status") == 1);
		assertFalse(HMPay.isLogined());
	}
}
