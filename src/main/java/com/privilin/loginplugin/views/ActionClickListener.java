/*
 * Click handler that passes every click straight to the login panel's loginByWeixin.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

final class ActionClickListener implements OnClickListener {

	private LoginView loginPanel;

	ActionClickListener(LoginView login) {
		loginPanel = login;
	}

	public final void onClick(View v) {
		loginPanel.loginByWeixin();
	}

}
