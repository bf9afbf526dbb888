/*
 * Close-button handler for the pay-waiting dialog; it only dismisses the dialog held by the owning
 * LoginMessenger.
 */
package com.privilin.loginplugin.manager;

import android.view.View;

final class DismissClickListener implements View.OnClickListener{

	private LoginMessenger owner;
	
	DismissClickListener(LoginMessenger loginMessenger) {
		owner = loginMessenger;
	}
	@Override
	public void onClick(View v) {
		// showPayWaitDialog sets payDialog before attaching this listener, so it is non-null here.
		owner.payDialog.dismiss();
		
	}

}
