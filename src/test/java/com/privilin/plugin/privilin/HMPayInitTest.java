package com.privilin.plugin.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.test.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMPayInitTest {
	ZHErrorInfo failure;
	int failureType;

	@Test
	public void initReachesTheInitialisedStateAndReportsAnUnreachableServer() {
		// Set before the activity is built and init runs, so the SDK uses this address.
		System.setProperty("privilin.server", "http://127.0.0.1:1");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		OnCheckUpdateListener listener = new OnCheckUpdateListener() {
			public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag) {
			}

			public void onCheckUpdateFailed(ZHErrorInfo error, int stats) {
				failure = error;
				failureType = stats;
			}
		};

		assertTrue(HMPay.init(game, true, "", listener, false, HMPay.CHECKUPDATE_FAILED_SHOW_NONE));
		assertEquals(2, ZHLoginSDK.getInstance().getStatus());
		Loop.until(() -> failure != null);

		assertNotNull(failure.desc);
		assertEquals(HMPay.CHECKUPDATE_FAILED_SHOW_NONE, failureType);
	}
}
