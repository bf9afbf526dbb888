/*
 * Handles a click by reporting an analytics event that carries the selected flag as "1" or "0",
 * then telling the login SDK the update check succeeded, and finally passing the stored account to
 * an installed companion app. Packages are checked in a fixed order: the privilin package first,
 * then the assist package. Only when neither is installed does it open the SDK's web view URL
 * instead.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class AccountClickListener implements View.OnClickListener {

	private boolean autoLogin;

	private boolean selected;

	private boolean switchEnabled;

	private MainMessageHandler owner;

	private String account;

	/**
	 * The argument order is selected before autoLogin, the reverse of the
	 * MessageBroadcastClickListener constructor, so callers must not swap them.
	 */
	AccountClickListener(MainMessageHandler owner, boolean selected,
			boolean autoLogin, boolean switchEnabled, String account) {
		this.owner = owner;
		this.selected = selected;
		this.autoLogin = autoLogin;
		this.switchEnabled = switchEnabled;
		this.account = account;
	}

	@Override
	public void onClick(View v) {
		DataAnalysisProtocol dataAnalysis = new DataAnalysisProtocol(
				ZHLoginSDK.application);
		dataAnalysis.reportAnalysis("5", "102", selected ? "1" : "0",
				owner.context);
		// The success notification always runs before the package checks, so the SDK gets it
		// whichever of the three branches follows.
		owner.loginSdk.notifyCheckUpdateSuccess(autoLogin,
				selected, switchEnabled);
		
		if (PayUtils.isPackageInstalled(ZHLoginSDK.application,
				owner.loginSdk.privilinPackageName)) {
			PayUtils.launchAppWithResult(ZHLoginSDK.application, account,
					owner.loginSdk.privilinPackageName);
		}else if(PayUtils.isPackageInstalled(ZHLoginSDK.application,
				owner.loginSdk.assistPackageName)){
			PayUtils.launchAppWithResult(ZHLoginSDK.application, account,
					owner.loginSdk.assistPackageName);
		}else {
			PayUtils
					.openUrl(ZHLoginSDK.application, ZHLoginSDK.webviewUrl);
		}
	}
}
