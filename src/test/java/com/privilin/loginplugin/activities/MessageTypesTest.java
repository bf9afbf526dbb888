/*
 * Checks that the button on each message card acts according to the message type. Three item
 * messages point at a game voucher, a coin voucher and a prop added on Sdk.server, and one plain
 * message carries click type 3, which makes four cards. press scrolls to a row, waits for the
 * localised button label to be laid out and clicks it. Each step waits for the list to shrink
 * before the next, because handled messages drop out when the list reloads.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.payPlugin.PayUtils;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTypesTest {
	@Test
	public void eachMessageButtonActsByTheMessageType() {
		Activity game = Sdk.startAndRegister("typer09");
		String gameVoucher = Sdk.server.addVoucher("typer09", "0", "Game voucher", 5f, null, 5);
		String rechargeVoucher = Sdk.server.addVoucher("typer09", "1", "Coin voucher", 3f, null, 5);
		String prop = Sdk.server.addProp("typer09", "1", "Return card", "10", "rule");
		Sdk.server.addItemMessage("typer09", 2, gameVoucher);
		Sdk.server.addItemMessage("typer09", 3, rechargeVoucher);
		Sdk.server.addItemMessage("typer09", 4, prop);
		Sdk.server.addMessage("typer09", 0, "Get the app", "It is free", "3", "");
		ZHMessageCenterActivity center = Sdk.openFromUserCenter(game, 0x100010);
		Loop.until(() -> center.messages.size() == 4);

		// type 2: claim the voucher, then "view" opens the voucher screen; the claimed message is gone
		press(center, 1, "message_type_btn_2");
		Loop.until(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
		// The claim is sent before the dialog shows, and the dialog's left button is the view
		// action.
		assertEquals(1, Sdk.server.requestCount("get_voucher"));
		((NoticeDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
		Intent voucherScreen = shadowOf(center).getNextStartedActivity();
		assertEquals(ZHVoucherActivity.class.getName(), voucherScreen.getComponent().getClassName());
		assertEquals("ZHMessageCenterActivity", voucherScreen.getStringExtra("from"));
		// The second list request is the reload after the claim, and it leaves three cards.
		Loop.until(() -> Sdk.server.requestCount("get_message_list") == 2 && center.messages.size() == 3);

		// type 3: exchange for coins; the dialog shows the new balance, and the message is gone
		press(center, 1, "message_type_btn_3");
		Loop.until(() -> Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("兑换成功！"));
		NoticeDialog exchanged = (NoticeDialog) ShadowDialog.getLatestDialog();
		assertTrue(Views.texts(exchanged.getWindow().getDecorView()).contains("当前余额：3.0金贝币"));
		// The coin voucher's 3f amount is credited to the user on the server, which matches the
		// 3.0 balance shown in the dialog.
		assertEquals(3f, Sdk.server.coins("typer09"), 0f);
		exchanged.getRightButton().performClick();
		Loop.until(() -> center.messages.size() == 2);

		// type 4: the props screen
		press(center, 1, "message_type_btn_4");
		assertEquals(ZHMyPropsActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		// image and text, click type 3: confirm marks it read and, with no helper app, opens the web page
		press(center, 2, "message_type_btn_5");
		((NoticeDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
		// With no app to handle the click, confirming starts a view of ZHLoginSDK.webviewUrl.
		assertEquals(ZHLoginSDK.webviewUrl, String.valueOf(Sdk.nextStarted().getData()));
		// The count is exactly 1, so the claim and the exchange above sent no
		// update_message_status request.
		Loop.until(() -> Sdk.server.requestCount("update_message_status") == 1 && center.messages.size() == 1);
	}

	/** Scrolls the list to a card and presses its button. */
	private static void press(ZHMessageCenterActivity center, int row, String labelKey) {
		center.messageListView.setSelection(row);
		// The label comes from the SDK strings, so the wait matches the button text exactly as it
		// is laid out.
		String label = PayUtils.getLocalizedString(center, labelKey);
		Loop.until(() -> Views.texts(Views.root(center)).contains(label));
		Views.withText(center, label).performClick();
	}
}
