/*
 * Checks paging in the message center. Twelve messages load as a first page of ten. Tapping the
 * load-more footer appends the other two, turns the footer into no-more and sets pageIndex to 2. A
 * pull-down gesture then reloads page 1 with ten messages.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.privilin.payPlugin.PayUtils;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagePagingTest {
	@Test
	public void loadMoreAppendsTheNextPageUntilNoMoreAndPullingDownReloadsTheFirst() {
		Activity game = Sdk.startAndRegister("pager09");
		for (int i = 1; i <= 12; i++) {
			Sdk.server.addMessage("pager09", 1, "News " + i, "text " + i);
		}
		ZHMessageCenterActivity center = Sdk.openFromUserCenter(game, 0x100010);
		Loop.until(() -> center.messages.size() == 10);

		// Scrolling to the last row brings the footer into the laid-out views that the wait below
		// searches.
		center.messageListView.setSelection(center.messageListView.getCount() - 1);
		Loop.until(() -> shows(center, "list_load_more"));
		Views.tapRowOf(Views.withTextKey(center, "list_load_more"));
		Loop.until(() -> center.messages.size() == 12 && shows(center, "no_more"));
		assertEquals(2, center.pageIndex);

		pullDown(center);
		Loop.until(() -> center.pageIndex == 1 && center.messages.size() == 10);
		// Three list requests: the first page, page 2 and the reload.
		assertEquals(3, Sdk.server.requestCount("get_message_list"));
	}

	/** The list, laid out, shows the SDK string of that key. */
	private static boolean shows(ZHMessageCenterActivity center, String key) {
		return Views.texts(Views.root(center)).contains(PayUtils.getLocalizedString(center, key));
	}

	private static void pullDown(ZHMessageCenterActivity center) {
		center.messageListView.setSelection(0);
		Loop.until(() -> center.messageListView.getFirstVisiblePosition() == 0);
		// The same timestamp serves as down time and event time for every event of the gesture.
		long t = SystemClock.uptimeMillis();
		center.messageListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves go to y 100, 300, 500, 700 and 900, a drag of 890 pixels down from the touch-down
		// at y 10.
		for (int y = 100; y <= 900; y += 200) {
			center.messageListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		center.messageListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}
}
