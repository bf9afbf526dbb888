/*
 * Retries the update check on click: it reports an analytics event, dismisses the login window,
 * and calls checkUpdate again. That call uses the SDK's stored check context plus the switch flag
 * and request code held by this listener.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class DismissAndRetryListener implements View.OnClickListener {

	private boolean switchEnabled;

	private int requestCode;

	private MainMessageHandler owner;

	DismissAndRetryListener(MainMessageHandler owner, boolean switchEnabled,
			int requestCode) {
		this.owner = owner;
		this.switchEnabled = switchEnabled;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		// 上报行为数据
		DataAnalysisProtocol dataAnalysis = new DataAnalysisProtocol(
				ZHLoginSDK.application);
		dataAnalysis.reportAnalysis("5", "104", "", owner.context);
		// The window is closed before checkUpdate starts, so the retry never runs while this
		// window is still showing.
		owner.loginSdk.loginWindow.dismiss();
		owner.loginSdk.checkUpdate(owner.loginSdk.checkUpdateContext, null,
				switchEnabled, requestCode);
	}

}
