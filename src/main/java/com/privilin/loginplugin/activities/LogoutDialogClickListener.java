package com.privilin.loginplugin.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.ZHLoginSDK;

final class LogoutDialogClickListener implements OnClickListener {

	LogoutDialogClickListener(VoucherLogoutReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is closed first, then the SDK sends its logout message.
		receiver.logoutDialog.dismiss();
		ZHLoginSDK.getInstance().sendLogoutMessage();
	}

	private VoucherLogoutReceiver receiver;
}
