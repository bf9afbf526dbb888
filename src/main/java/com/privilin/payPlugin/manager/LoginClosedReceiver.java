/*
 * Broadcast receiver tied to one PayManager; it resumes that manager's pending payment when the
 * login view reports it has closed.
 */
package com.privilin.payPlugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.PayUtils;

/**
 * One-shot. When the login screen closes with a login (status 5), the waiting order goes on to
 * the pay screen (or to the cloud host); it unregisters either way.
 */
final class LoginClosedReceiver extends BroadcastReceiver {
	private PayManager payManager;

	LoginClosedReceiver(PayManager payManager) {
		this.payManager = payManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("ZH_LOGINVIEW_CLOSED".equals(intent.getAction())) {
			if (ZHLoginSDK.getInstance().getStatus() == 5) {
				// Cloud devices continue through sendpay on the manager; all other devices open
				// payActivity.
				if (PayUtils.isCloudDevice()) {
					PayManager.sendpay(this.payManager);
				} else {
					PayManager.openPayActivity(this.payManager.payActivity);
				}
			}
			// Intents with any other action are ignored and leave the receiver registered.
			PayManager.unregisterLoginReceiver(this.payManager);
		}
	}
}
