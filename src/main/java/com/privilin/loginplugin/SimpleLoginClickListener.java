/*
 * Reports the same analytics event as the account click listeners, with selected sent as "1" or
 * "0", and notifies the SDK that the update check succeeded. It then always opens the SDK web view
 * URL without looking for a companion app.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class SimpleLoginClickListener implements View.OnClickListener {

	private boolean autoLogin;

	private boolean selected;

	private boolean switchEnabled;

	private MainMessageHandler owner;

	/**
	 * The constructor takes selected before autoLogin, matching the account click listeners.
	 */
	SimpleLoginClickListener(MainMessageHandler owner, boolean selected,
			boolean autoLogin, boolean switchEnabled) {
		this.owner = owner;
		this.selected = selected;
		this.autoLogin = autoLogin;
		this.switchEnabled = switchEnabled;
	}

	@Override
	public void onClick(View v) {
		DataAnalysisProtocol dataAnalysis = new DataAnalysisProtocol(
				ZHLoginSDK.application);
		dataAnalysis.reportAnalysis("5", "102", selected ? "1" : "0",
				owner.context);
		owner.loginSdk.notifyCheckUpdateSuccess(autoLogin,
				selected, switchEnabled);
		
		PayUtils
				.openUrl(ZHLoginSDK.application, ZHLoginSDK.webviewUrl);
	}
}
