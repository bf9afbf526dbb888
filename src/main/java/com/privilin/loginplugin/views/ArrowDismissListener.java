/*
 * When the popup it listens to closes, puts the down-arrow image back on the login panel's
 * accountDropdown, loaded through the panel's resources.
 */
package com.privilin.loginplugin.views;

import android.widget.PopupWindow.OnDismissListener;

final class ArrowDismissListener implements OnDismissListener {

	private LoginView loginPanel;

	ArrowDismissListener(LoginView login) {
		loginPanel = login;
	}

	@Override
	public final void onDismiss() {
		loginPanel.accountDropdown
				.setBackgroundDrawable(loginPanel.resources
						.getDrawable("zh_btn_arrow_down.png"));
	}
}
