/*
 * Page manager for the voucher screen; when the page is empty it runs PageManager's handling and
 * then finishes the activity.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import com.privilin.loginplugin.views.page.PageManager;

final class VoucherBaseDialog extends PageManager {

	VoucherBaseDialog(ZHVoucherActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onEmpty() {
		super.onEmpty();
		activity.finish();
	}

	private ZHVoucherActivity activity;
}
