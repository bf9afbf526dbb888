/*
 * Handles the dialog's view button: it closes the dialog, opens the voucher screen with a from
 * extra naming the message center, then resets and reloads the message list behind it.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class VoucherViewClickListener implements OnClickListener {

	private MessageCenterHandler handler;
	VoucherViewClickListener(MessageCenterHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		handler.activity.alertDialog.dismiss();
		Intent intent = new Intent(handler.activity, ZHVoucherActivity.class);
		intent.putExtra("from", "ZHMessageCenterActivity");
		handler.activity.startActivity(intent);
		handler.activity.resetData();
		handler.activity.messageListProtocol.requestMessageList(String.valueOf(handler.activity.status), String.valueOf(handler.activity.pageIndex));
	}
}
