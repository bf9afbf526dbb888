/*
 * Calls refreshState for any message, on the thread whose looper the handler was created on.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	private RegisterView owner;

	RefreshHandler(RegisterView registerView) {
		this.owner = registerView;
	}

	@Override
	public void handleMessage(Message message) {
		owner.refreshState();
	}
}
