/*
 * Page manager for the message center whose empty state ends the screen: onEmpty runs
 * PageManager's own handling first, then finishes the activity.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import com.privilin.loginplugin.views.page.PageManager;

final class MessageCenterBaseDialog extends PageManager {

	MessageCenterBaseDialog(ZHMessageCenterActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onEmpty() {
		super.onEmpty();
		activity.finish();
	}

	private ZHMessageCenterActivity activity;
}
