/*
 * Handler for the pay dialog's "遇到问题" button: through LoginMessenger it asks the host to open the
 * help page, then closes the dialog.
 */
package com.privilin.loginplugin.manager;

import android.view.View;

final class RetryClickListener implements View.OnClickListener{

	private LoginMessenger owner;
	RetryClickListener(LoginMessenger loginMessenger) {
		owner = loginMessenger;
	}

	@Override
	public void onClick(View v) {
		// The openWebView message, carrying the help URL, is sent before the dialog is dismissed.
		owner.sendOpenWebView();
		owner.payDialog.dismiss();
	}
	

}
