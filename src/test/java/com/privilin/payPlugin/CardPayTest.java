/*
 * Drives a phone card payment of an 8.0 order. It opens the card type popup from the pay screen,
 * picks the telecom card and the 20 amount, then fills in the number and password. A 27-digit
 * number is refused locally with a toast and no dorder. With 26 digits one order is made and
 * gtdorder is asked five times while the order stays unpaid; the game then hears the
 * submitted-order failure, and the screen still shows the chosen type.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
	@Test
	public void aPhoneCardOrderThatStaysUnpaidFails() {
		Sdk.startAndRegister("payer01");
		PayFlow.Outcome outcome = new PayFlow.Outcome();
		ZHPayActivity screen = PayFlow.payScreen(PayFlow.order(8), outcome);
		PayFlow.payWith(screen, PayFlow.CARD);
		// Waits until a view with this id exists before clicking it.
		Loop.until(() -> screen.findViewById(1052678) != null);

		screen.findViewById(1052678).performClick();
		// The type list is a PopupWindow, so it is read from the application shadow rather than
		// from the screen's view tree.
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Views.Match isTelecom = v -> v instanceof TextView && "电信充值卡".equals(((TextView) v).getText().toString());
		// the list makes its rows when it is laid out
		Loop.until(() -> !Views.all(types.getContentView(), isTelecom).isEmpty());
		View telecom = Views.all(types.getContentView(), isTelecom).get(0);
		((View) telecom.getParent()).performClick();
		Views.withText(screen, "20").performClick();
		Views.editWithHint(screen, "zh_card_number_hint").setText("123456789012345678901234567");
		Views.editWithHint(screen, "zh_card_pwd_hint").setText("8888");
		// The toast count is taken before pressing, so only a new toast ends the wait.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(1052677).performClick();
		Loop.until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("卡号或密码输入有误，请检查后重新输入", Views.latestToast());
		assertEquals(0, Sdk.server.requestCount("dorder"));

		Views.editWithHint(screen, "zh_card_number_hint").setText("12345678901234567890123456");
		screen.findViewById(1052677).performClick();
		// the order query asks again while the order stays unpaid (2 s apart)
		Loop.until(() -> Sdk.server.requestCount("gtdorder") >= 3);
		Loop.until(() -> outcome.calls > 0);

		assertEquals(1, Sdk.server.requestCount("dorder"));
		// Five gtdorder queries for one dorder: the failure reaches the game only after the last
		// unpaid answer.
		assertEquals(5, Sdk.server.requestCount("gtdorder"));
		assertEquals("订单已提交，请稍后手动刷新用户信息", outcome.error.desc);
		assertTrue(Views.texts(Views.root(screen)).contains("电信充值卡"));
	}
}
