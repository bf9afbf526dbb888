/*
 * On a checked change, shows the matching image on the panel's autoLoginCheck and writes the new
 * state to the auto_login preference on a separate RememberCheckedSaveThread, keeping the
 * synchronous commit off the calling thread.
 */
package com.privilin.loginplugin.views;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * 自动登陆按钮的点击事件
 */
final class RememberCheckedChangeListener implements OnCheckedChangeListener {

	final LoginView loginPanel;

	RememberCheckedChangeListener(LoginView login) {
		loginPanel = login;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			loginPanel.autoLoginCheck.setBackgroundDrawable(loginPanel.resources
					.getDrawable("zh_checkbox_checked.png"));
		} else {
			loginPanel.autoLoginCheck.setBackgroundDrawable(loginPanel.resources
					.getDrawable("zh_checkbox_uncheck.png"));
		}
		// 是否自动登录
		RememberCheckedSaveThread c = new RememberCheckedSaveThread(this,
				isChecked);
		c.start();
	}

}
