/*
 * Callback run when the user confirms payment in the waiting dialog, after LoginMessenger has
 * shown its verifying dialog. That dialog stays up until dismissLoading is called.
 */
package com.privilin.loginplugin.manager;

public interface RetryListener {
	void onRetry();
}
