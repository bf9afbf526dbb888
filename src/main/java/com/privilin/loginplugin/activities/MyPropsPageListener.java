/*
 * Feeds refresh and load-more from the props list into loadProps with the activity's page index
 * and limit.
 */
package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.RefreshCallback;

final class MyPropsPageListener implements RefreshCallback {

	MyPropsPageListener(ZHMyPropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.resetData();
		activity.loadProps(activity.pageIndex, activity.limit);
	}

	@Override
	public final void onLoadMore() {
		// Pre-increment: page 3 becomes 4, and page 4 is requested.
		activity.loadProps(++activity.pageIndex, activity.limit);
	}

	private ZHMyPropsActivity activity;
}
