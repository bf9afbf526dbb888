/*
 * Stores the auto_login value chosen by RememberCheckClickListener in the login panel's settings,
 * with a blocking commit() on this background thread.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * 保存是否自动登陆
 */
final class RememberSaveThread extends Thread {

	private RememberCheckClickListener parentListener;
	private boolean autoLogin;

	RememberSaveThread(RememberCheckClickListener parent, boolean c) {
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
