/*
 * Checks the message center. A message added on Sdk.server shows in the list. Reading it through
 * its button and the dialog's right button marks it read on the server, empties the list, shows
 * the empty view and takes the user's unread count from 1 to 0.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
	@Test
	public void theMessagesRowListsTheMessagesAndReadingOneEmptiesTheListAndTheBadge() {
		Activity game = Sdk.startAndRegister("reader09");
		Sdk.server.addMessage("reader09", 0, "Hello", "Welcome aboard");
		ZHMessageCenterActivity center = Sdk.openFromUserCenter(game, 0x100010);
		Loop.until(() -> Views.texts(Views.root(center)).contains("Hello"));
		// the unread count comes with the user center's user info
		Loop.until(() -> ZHUserInfo.getInstance().getMessageTotalNum() == 1);

		Views.withTextKey(center, "message_type_btn_0").performClick();
		NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
		assertTrue(Views.texts(dialog.getWindow().getDecorView()).contains("Welcome aboard"));
		dialog.getRightButton().performClick();
		// The read is handled after the click returns, so the checks below run only once the empty
		// view is visible.
		Loop.until(() -> center.emptyView.getVisibility() == View.VISIBLE);

		assertEquals(1, Sdk.server.requestCount("update_message_status"));
		// Reading the only message leaves the adapter's list at size 0.
		assertEquals(0, center.messages.size());
		assertEquals(0, ZHUserInfo.getInstance().getMessageTotalNum());
	}
}
