/*
 * Opens the user center while the server still runs, then stops the server so that the request
 * behind row 0x100006 fails. Its failure message must show both on the screen and as the latest
 * toast.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsRequestFailedTest {
	@Test
	public void aRecordsRequestThatFailsShowsItsMessage() {
		Activity game = Sdk.start();
		Sdk.register(game, new Sdk.GameListener(), "player01", "secret123");
		Activity center = Sdk.openUserCenter(game);
		Sdk.server.stop();

		center.findViewById(0x100006).performClick();
		Loop.until(() -> Views.texts(Views.root(center)).contains("获取消费记录失败！"));
		assertEquals("获取消费记录失败！", ShadowToast.getTextOfLatestToast());
	}
}
