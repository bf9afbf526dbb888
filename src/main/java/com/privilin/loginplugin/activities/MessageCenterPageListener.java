/*
 * Connects the message list's pull-to-refresh and load-more to the message-list protocol; both
 * requests send the activity's status and pageIndex as strings.
 */
package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.RefreshCallback;

final class MessageCenterPageListener implements RefreshCallback {

	MessageCenterPageListener(ZHMessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.resetData();
		activity.messageListProtocol.requestMessageList(String.valueOf(activity.status), String.valueOf(activity.pageIndex));
	}

	@Override
	public final void onLoadMore() {
		// pageIndex is raised before the request, so from page 1 the call asks for page 2.
		activity.pageIndex++;
		activity.messageListProtocol.requestMessageList(String.valueOf(activity.status), String.valueOf(activity.pageIndex));
	}

	private ZHMessageCenterActivity activity;
}
