/*
 * Pays an order of 6 with WeChat where WeChat is not installed. The game hears the 未安装微信或者微信版本过低
 * failure, the same text shows in the latest toast, and the pay screen finishes.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {
	@Test
	public void withoutWeChatInstalledTheFailureShowsAndTheGameHearsOfIt() {
		// WeChat pay type "5" is offered inside the assistant app only
		PayFlow.loggedInAsAssistant("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(6), outcome);

		PayFlow.payWith(screen, PayFlow.WEIXIN);
		Loop.until(() -> outcome.calls > 0);

		assertEquals("未安装微信或者微信版本过低", outcome.error.desc);
		assertTrue(Views.latestToast().contains("未安装微信或者微信版本过低"));
		assertTrue(screen.isFinishing());
	}
}
