/*
 * Forwards a send-code result from a worker thread to SendCodeManager on the looper's thread: 104
 * calls notifySuccess, and 105 calls notifyFailed with the error carried in obj.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * Runs on the looper passed in, so both controller callbacks happen on that thread and not on the
 * thread that sent the message.
 */
final class SendCodeHandler extends Handler {
	/**
	 * Fixed at construction and must be non-null, since every handled 104 or 105 message calls
	 * into it.
	 */
	private SendCodeManager controller;

	SendCodeHandler(SendCodeManager loginServiceController, Looper mainLooper) {
		super(mainLooper);
		this.controller = loginServiceController;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any other what code is ignored. For 105, msg.obj must be a ZHErrorInfo or null, or the
		// cast throws ClassCastException.
		switch (msg.what) {
		case 104:
			controller.notifySuccess();
			break;
		case 105:
			controller.notifyFailed((ZHErrorInfo) msg.obj);
			break;
		}
	}
}
