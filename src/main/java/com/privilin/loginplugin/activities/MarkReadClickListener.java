/*
 * Marks one message as read when clicked. The activity's alert dialog is closed, then the message
 * id and the push item's type, turned into a string, are passed to the read-message protocol.
 */
package com.privilin.loginplugin.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushItem;

final class MarkReadClickListener implements OnClickListener {

	MarkReadClickListener(ZHMessageCenterActivity activity, ImageAndTextMessage message, PushItem type) {
		this.activity = activity;
		this.message = message;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		activity.alertDialog.dismiss();
		// Unlike the open-app button, no list reload follows this request here.
		activity.readMessageProtocol.requestUpdateMessageStatus(message.getId(), String.valueOf(type.getType()));
	}

	private ZHMessageCenterActivity activity;
	private PushItem type;
	private ImageAndTextMessage message;
}
