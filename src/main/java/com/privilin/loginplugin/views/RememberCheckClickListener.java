/*
 * Toggles the auto-login checkbox on click, shows the checked or unchecked image for the new state
 * and saves that state on a RememberSaveThread.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

/**
 * 自动登录复选框的点击事件
 */
final class RememberCheckClickListener implements OnClickListener {

	private CheckBox checkBox;
	final LoginView loginPanel;

	RememberCheckClickListener(LoginView login, CheckBox cb) {
		loginPanel = login;
		checkBox = cb;
	}

	public final void onClick(View v) {
		// c is the state after the toggle, so an unchecked box gives true.
		boolean c = !checkBox.isChecked();
		if (c) {
			loginPanel.autoLoginCheck.setBackgroundDrawable(loginPanel.resources
					.getDrawable("zh_checkbox_checked.png"));
		} else {
			loginPanel.autoLoginCheck.setBackgroundDrawable(loginPanel.resources
					.getDrawable("zh_checkbox_uncheck.png"));
		}
		checkBox.setChecked(c);
		RememberSaveThread saveThread = new RememberSaveThread(this, c);
		saveThread.start();
	}

}
