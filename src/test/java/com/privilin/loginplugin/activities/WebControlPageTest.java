/*
 * Starts the web control page directly, with a url and a default title. It then checks that the
 * title follows the zhtitle query parameter of each url the page is asked to load, and falls back
 * to the default title when a url has none. Clicking the page's close view finishes the page, and
 * a ZH_WEB_CLOSED broadcast is expected after teardown. The WebView checked is the first one found
 * under the page's root view.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.privilin.lib.config.ProtocolConstants;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Nothing in the SDK starts this page; it is started here as a caller would start it. */
@RunWith(RobolectricTestRunner.class)
public class WebControlPageTest {
	@Test
	public void thePageShowsItsUrlUnderATitleThatFollowsZhtitleAndClosesWithABroadcast() {
		// The start url is the close-broadcast url with a query added, and the test only checks
		// that it is loaded unchanged.
		String url = ProtocolConstants.CLOSE_BROADCAST_URL + "?id=1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZHWebControlActivity.class)
				.putExtra("url", url).putExtra("default_title", "活动");
		ActivityController<ZHWebControlActivity> controller = Robolectric.buildActivity(ZHWebControlActivity.class, intent).setup();
		ZHWebControlActivity page = controller.get();
		WebView web = (WebView) Views.all(Views.root(page), v -> v instanceof WebView).get(0);
		assertEquals("活动", page.titleView.getText().toString());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The zhtitle value is percent-encoded UTF-8, and the assertion below expects the title to
		// show it decoded.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ProtocolConstants.SERVER + "/news?zhtitle=%E5%85%AC%E5%91%8A");
		assertEquals("公告", page.titleView.getText().toString());
		// A url without zhtitle puts the default title back, and the page loads that url in its
		// own WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ProtocolConstants.SERVER + "/news");
		assertEquals("活动", page.titleView.getText().toString());
		assertEquals(ProtocolConstants.SERVER + "/news", shadowOf(web).getLastLoadedUrl());

		// Clicking view 1050370 is expected to finish the page.
		page.findViewById(1050370).performClick();
		assertTrue(page.isFinishing());
		// The controller takes the page through pause, stop and destroy before the broadcasts are
		// read, and ZH_WEB_CLOSED is expected as the first one recorded.
		controller.pause().stop().destroy();
		assertEquals("ZH_WEB_CLOSED", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
