/*
 * Page manager for the props screen: its empty state runs PageManager's own handling, then
 * finishes the activity.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import com.privilin.loginplugin.views.page.PageManager;

final class MyPropsBaseDialog extends PageManager {

	MyPropsBaseDialog(ZHMyPropsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onEmpty() {
		super.onEmpty();
		activity.finish();
	}

	private ZHMyPropsActivity activity;
}
