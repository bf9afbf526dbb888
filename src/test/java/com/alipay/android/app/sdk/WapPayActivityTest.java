/*
 * Drives WapPayActivity under Robolectric. It opens the activity with a "url" extra pointing at
 * the test server and checks that the web view loaded that url. It then calls the web view
 * client's page-start and page-finish callbacks to check that the reload button is off while
 * loading and on afterwards, and clicks it once. It sends a JS alert, confirm and prompt through
 * the chrome client, presses the positive button on each dialog, and records each answer. Last, it
 * shows a MessageDialog against the page.
 */
package com.alipay.android.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.alipay.android.app.dialog.MessageDialog;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WapPayActivityTest {
	@Test
	public void theWapPageLoadsItsUrlReloadsAndAnswersThePageDialogs() {
		Sdk.start();
		String url = Sdk.server.url() + "/wap?orderid=1";
		WapPayActivity page = Robolectric.buildActivity(WapPayActivity.class,
				new Intent(Sdk.game, WapPayActivity.class).putExtra("url", url)).setup().get();
		// The loaded url is compared verbatim with the extra, query string included.
		assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());

		shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, url, null);
		assertFalse(page.reloadButton.isEnabled());
		shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
		assertTrue(page.reloadButton.isEnabled());
		page.reloadButton.performClick();
		// One click must produce exactly one reload on the web view.
		assertEquals(1, shadowOf(page.webView).getReloadInvocations());

		// Each slot stays 0 if its callback never fires, becomes 1 on a positive result and -1
		// otherwise, so asserting 1 also catches a dialog that was never answered.
		final int[] answers = new int[3];
		JsResult alert = new JsResult(r -> answers[0] = r.getResult() ? 1 : -1);
		shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, url, "已支付？", alert);
		press(DialogInterface.BUTTON_POSITIVE);
		JsResult confirm = new JsResult(r -> answers[1] = r.getResult() ? 1 : -1);
		shadowOf(page.webView).getWebChromeClient().onJsConfirm(page.webView, url, "确定？", confirm);
		press(DialogInterface.BUTTON_POSITIVE);
		JsPromptResult prompt = new JsPromptResult(r -> answers[2] = r.getResult() ? 1 : -1);
		shadowOf(page.webView).getWebChromeClient().onJsPrompt(page.webView, url, "输入", "", prompt);
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(1, answers[0]);
		assertEquals(1, answers[1]);
		assertEquals(1, answers[2]);

		MessageDialog message = new MessageDialog(page);
		message.show();
		assertTrue(message.isShowing());
	}

	/**
	 * Acts on the most recent alert dialog only, so it must be called right after the JS callback
	 * that opened it; the title check also proves that callback opened a dialog titled 提示.
	 */
	private static void press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", String.valueOf(shadowOf(dialog).getTitle()));
		dialog.getButton(button).performClick();
		// The condition is already true, so this wait ends as soon as Loop.until first checks it.
		Loop.until(() -> true);
	}
}
