/*
 * Handles the relogin dialog's confirm button: it dismisses the dialog owned by the task's
 * ConsumeProtocol, then asks the SDK to send a logout message.
 */
package com.privilin.payPlugin.protocol;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class ReloginClickListener implements View.OnClickListener{
	
	private ReloginTask task;
		
	ReloginClickListener(ReloginTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		task.owner.dialog.dismiss();
		ZHLoginSDK.getInstance().sendLogoutMessage();
	}

}
