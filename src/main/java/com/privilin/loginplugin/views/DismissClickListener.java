/*
 * Hides the register page's loading overlay when the status panel's cancel control is tapped.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {
	private RegisterView owner;

	DismissClickListener(RegisterView registerView) {
		this.owner = registerView;
	}

	public void onClick(View view) {
		owner.statusPanel.showLoading(false);
	}
}
