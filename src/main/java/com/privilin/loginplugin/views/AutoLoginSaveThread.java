/*
 * Writes true to the login panel's auto_login preference on a background thread; the value is
 * fixed, not passed in.
 */
package com.privilin.loginplugin.views;

/**
 * 保存是否自动登陆标识
 */
final class AutoLoginSaveThread extends Thread {

	private LoginView loginPanel;

	AutoLoginSaveThread(LoginView parent) {
		loginPanel = parent;
	}

	@Override
	public final void run() {
		loginPanel.settings.edit().putBoolean("auto_login", true).commit();
		super.run();
	}

}
