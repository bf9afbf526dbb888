/*
 * Reacts to a click in a PayDialog by checking whether the fixed payment-app package is installed.
 * If it is, the SDK requests user info and one analytics event is reported. If not, the floating
 * window is shown again with a toast asking for the install, and a different event is reported. In
 * both cases the dialog is dismissed last.
 */
package com.privilin.loginplugin;

import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.PayDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayUtils;

final class AlipayInstallClickListener implements
		View.OnClickListener {

	private MainMessageHandler owner;

	private PayDialog dialog;

	AlipayInstallClickListener(MainMessageHandler owner, PayDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (PayUtils.isPackageInstalled(ZHLoginSDK.application,
				"com.eg.android.AlipayGphone")) {
			ZHLoginSDK.getInstance().requestUserInfo();
			DataAnalysisProtocol dataAnalysis = new DataAnalysisProtocol(
					owner.context);
			dataAnalysis.reportAnalysis("10", "303", "", owner.context);
		} else {
			ZHFloateWindow.getInstance().showFloate();
			Toast.makeText(ZHLoginSDK.application, "参加该活动需安装支付宝，请确认安装",
					Toast.LENGTH_SHORT).show();
			DataAnalysisProtocol dataAnalysis = new DataAnalysisProtocol(
					owner.context);
			dataAnalysis.reportAnalysis("10", "304", "", owner.context);
		}
		// The dismissal sits outside both branches, so the dialog closes whether or not the
		// package was found.
		dialog.dismiss();
	}
}
