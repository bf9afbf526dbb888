/*
 * check runs HMPay.checkUpdate with a given failure-dialog type and records the outcome as text:
 * the three flags on success, or the type on failure. The first test makes four checks on one SDK.
 * They are no update; a forced update whose dialog offers only 确定 and holds the outcome until it
 * is pressed; an unreachable server offering cancel and retry; and one offering only retry, which
 * succeeds once a server is back on the same port. The second test checks that a required version
 * with one part more than the installed one needs an update, while the installed version itself
 * does not.
 */
package com.privilin.plugin.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.payPlugin.PayUtils;
import com.privilin.standin.StandInServer;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	String outcome;

	void check(Activity game, int nullMsgCode) {
		// Cleared first so that a wait sees only this check's outcome, and null means it has not
		// answered yet.
		outcome = null;
		HMPay.checkUpdate(game, new OnCheckUpdateListener() {
			public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag) {
				outcome = "need " + isNeedUpdate + " force " + isForceUpdate + " test " + incentiveFlag;
			}

			public void onCheckUpdateFailed(ZHErrorInfo error, int stats) {
				outcome = "failed " + stats;
			}
		}, false, nullMsgCode);
	}

	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null once the latest dialog has been dismissed, so waits keep polling instead of reading
		// a closed dialog.
		return dialog.isShowing() ? Views.texts(dialog.getWindow().getDecorView()) : null;
	}

	static View dialogButton(String text) {
		return Views.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).get(0);
	}

	@Test
	public void noUpdateReportsItsFlagsAForcedUpdateShowsItsDialogAndAnUnreachableServerOffersReportOrRetry() throws Exception {
		Activity game = Sdk.start();
		check(game, HMPay.CHECKUPDATE_FAILED_SHOW_NONE);
		Loop.until(() -> outcome != null);
		assertEquals("need false force false test false", outcome);

		Sdk.server.setForceUpdate(true);
		check(game, HMPay.CHECKUPDATE_FAILED_SHOW_NONE);
		Loop.until(() -> dialogTexts() != null && dialogTexts().contains(PayUtils.getLocalizedString(game, "zh_update_click_confirm")));
		assertFalse(dialogTexts().contains("取消"));
		// The forced update holds back its callback until its dialog is answered.
		assertNull(outcome);
		dialogButton("确定").performClick();
		assertEquals("need true force true test false", outcome);

		Sdk.server.stop();
		check(game, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		Loop.until(() -> dialogTexts() != null && dialogTexts().contains(PayUtils.getLocalizedString(game, "zh_update_fail_retry")));
		dialogButton("取消").performClick();
		assertEquals("failed " + HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE, outcome);

		check(game, HMPay.CHECKUPDATE_FAILED_SHOW_SURE);
		Loop.until(() -> dialogTexts() != null && dialogTexts().contains(PayUtils.getLocalizedString(game, "zh_update_fail_click_retry")));
		assertFalse(dialogTexts().contains("取消"));
		Sdk.server = StandInServer.start(Integer.parseInt(Sdk.server.url().replaceAll(".*:", "")));
		dialogButton("确定").performClick();
		Loop.until(() -> outcome != null);
		assertEquals("need false force false test false", outcome);
	}

	@Test
	public void aRequiredVersionWithMorePartsThanTheInstalledOneNeedsAnUpdate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// Adding ".1" gives the required version one more part: for an installed 1.0 it asks about
		// 1.0.1.
		assertTrue(PayUtils.isAppUpdateRequired(app, installed + ".1"));
		assertFalse(PayUtils.isAppUpdateRequired(app, installed));
	}
}
