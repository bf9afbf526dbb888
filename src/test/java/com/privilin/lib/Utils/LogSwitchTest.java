/*
 * Checks that HMPay.setLogEnable switches Logger output: while it is off, nothing reaches
 * ShadowLog under the example_sdk tag, and once it is back on each call is recorded.
 */
package com.privilin.lib.Utils;

import static org.junit.Assert.assertEquals;

import com.privilin.plugin.privilin.HMPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogSwitchTest {
	@Test
	public void setLogEnableSilencesAndRestoresTheLogger() {
		HMPay.setLogEnable(false);
		Logger.debug("quiet");
		Logger.error("quiet");
		assertEquals(0, ShadowLog.getLogsForTag("example_sdk").size());

		HMPay.setLogEnable(true);
		Logger.debug("heard");
		Logger.warn("heard");
		// Exactly two entries, because the two calls made while logging was off left none.
		assertEquals(2, ShadowLog.getLogsForTag("example_sdk").size());
	}
}
