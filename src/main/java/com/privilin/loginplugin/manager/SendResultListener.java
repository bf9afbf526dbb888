/*
 * Stores the message id MessageSDK reports after each send in the owning LoginMessenger, where
 * getMid returns it.
 */
package com.privilin.loginplugin.manager;

import com.cloudplay.messagesdk.SendListener;

final class SendResultListener implements SendListener {
	private LoginMessenger owner;

	SendResultListener(LoginMessenger loginMessenger) {
		owner = loginMessenger;
	}

	@Override
	public final void sendResult(boolean success, String mid) {
		// Stored whether or not the send succeeded.
		owner.messageId = mid;
	}
}
