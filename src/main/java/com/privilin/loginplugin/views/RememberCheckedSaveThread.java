/*
 * Writes the boolean given at construction to the auto_login preference of the listener's login
 * panel; commit() writes synchronously, so this runs on its own thread.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * 保存是否自动登陆标识
 */
final class RememberCheckedSaveThread extends Thread {

	private RememberCheckedChangeListener parentListener;
	private boolean autoLogin;

	RememberCheckedSaveThread(RememberCheckedChangeListener parent, boolean c) {
		parentListener = parent;
		autoLogin = c;
	}

	@Override
	public final void run() {
		ZHLoginSDK.getInstance();
		parentListener.loginPanel.settings.edit()
				.putBoolean("auto_login", autoLogin).commit();

		super.run();
	}

}
