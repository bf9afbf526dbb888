package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

		// type 2: claim the voucher, then "view" opens the voucher screen
		press(center, 1, "message_type_btn_2");
		Loop.until(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, Sdk.server.requestCount("get_voucher"));
		((NoticeDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
		Intent voucherScreen = shadowOf(center).getNextStartedActivity();
		assertEquals(ZHVoucherActivity.class.getName(), voucherScreen.getComponent().getClassName());
		assertEquals("ZHMessageCenterActivity", voucherScreen.getStringExtra("from"));
		Loop.until(() -> Sdk.server.requestCount("get_message_list") == 2);

		// type 3: exchange for coins; the stand-in refuses and its reason is shown
		press(center, 2, "message_type_btn_3");
		Loop.until(() -> "充值代金券请在充值时使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// type 4: the props screen
		press(center, 3, "message_type_btn_4");
		assertEquals(ZHMyPropsActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		// image and text, click type 3: confirm marks it read and, with no helper app, opens the web page
		press(center, 4, "message_type_btn_5");
		((NoticeDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
		assertEquals(ZHLoginSDK.webviewUrl, String.valueOf(Sdk.nextStarted().getData()));
		Loop.until(() -> Sdk.server.requestCount("update_message_status") == 1 && center.messages.size() == 3);
	}

	/** Scrolls the list to a card and presses its button. */
	private static void press(ZHMessageCenterActivity center, int row, String labelKey) {
		center.messageListView.setSelection(row);
		Loop.until(() -> true);
		Views.withTextKey(center, labelKey).performClick();
	}
}
