/*
 * Closes the message-center alert dialog, clears the list data and reloads the message list.
 * MessageCenterHandler attaches it to the right button of the dialog it shows for message code 5.
 */
package com.privilin.loginplugin.activities;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissAndRefreshListener implements OnClickListener {

	private MessageCenterHandler handler;
	DismissAndRefreshListener(MessageCenterHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		handler.activity.alertDialog.dismiss();
		handler.activity.resetData();
		handler.activity.messageListProtocol.requestMessageList(String.valueOf(handler.activity.status), String.valueOf(handler.activity.pageIndex));
	}
}
