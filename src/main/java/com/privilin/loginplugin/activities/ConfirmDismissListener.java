/*
 * Handles the confirm button of the message-center alert dialog: it closes the dialog, clears the
 * activity's list data and requests the message list again using the current status and page
 * index.
 */
package com.privilin.loginplugin.activities;

import android.view.View;
import android.view.View.OnClickListener;

final class ConfirmDismissListener implements OnClickListener {

	private MessageCenterHandler handler;
	ConfirmDismissListener(MessageCenterHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		handler.activity.alertDialog.dismiss();
		handler.activity.resetData();
		handler.activity.messageListProtocol.requestMessageList(String.valueOf(handler.activity.status), String.valueOf(handler.activity.pageIndex));
	}
}
