/*
 * Checks that a failed load of a later voucher page keeps what is already shown. Twelve vouchers
 * fill more than the first page, and the list is scrolled to its load-more footer. Sdk.server is
 * then stopped, and tapping the footer must end in a toast while the list stays and the
 * empty-state title never appears.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.payPlugin.PayUtils;
import com.privilin.test.Loop;
import com.privilin.test.Sdk;
import com.privilin.test.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoucherPagingTest {
	@Test
	public void aLaterPageThatFailsToLoadKeepsTheVouchersAlreadyShown() {
		Activity game = Sdk.startAndRegister("holder10");
		for (int i = 1; i <= 12; i++) {
			Sdk.server.addVoucher("holder10", "0", "Off " + i, 1f, "game7", 5);
		}
		ZHVoucherActivity screen = Sdk.openFromUserCenter(game, 0x100009);
		Loop.until(() -> Views.texts(Views.root(screen)).stream().anyMatch(t -> t.startsWith("Off ")));
		ListView list = (ListView) Views.all(Views.root(screen), v -> v instanceof PullToRefreshListView).get(0);
		list.setSelection(list.getCount() - 1);
		String loadMore = PayUtils.getLocalizedString(screen, "list_load_more");
		Loop.until(() -> Views.texts(Views.root(screen)).contains(loadMore));

		Sdk.server.stop();
		// The toast count before the tap lets the wait notice the failure toast that follows.
		int toasts = ShadowToast.shownToastCount();
		Views.tapRowOf(Views.withText(screen, loadMore));
		Loop.until(() -> ShadowToast.shownToastCount() > toasts);
		// The same list view is still in the hierarchy, so the failed page did not replace it.
		assertEquals(1, Views.all(Views.root(screen), v -> v == list).size());
		assertFalse(Views.texts(Views.root(screen)).contains(PayUtils.getLocalizedString(screen, "voucher_not_use_title")));
	}
}
