/*
 * Handles the login screen's cancel tap. With SDK status 5 it logs out; otherwise it stops the
 * running protocols and reports a cancelled login. In both cases it then sends an analysis report,
 * hides the loading view and sets the view's message to the localized cancel text.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

/**
 * 登录界面取消按钮的事件
 */
final class CancelLoginClickListener implements OnClickListener {

	private LoginView loginPanel;
	private Context appContext;

	CancelLoginClickListener(LoginView parent, Context context) {
		loginPanel = parent;
		appContext = context;
	}

	public final void onClick(View v) {
		if (ZHLoginSDK.getInstance().getStatus() == 5) {
			ZHLoginSDK.getInstance().logOut();
		} else {
			ZHLoginSDK.getInstance().stopProtocols();
			ZHLoginSDK.getInstance().notifyLoginCancel();
		}
		// 数据上报
		DataAnalysisProtocol protocol = new DataAnalysisProtocol(appContext);
		protocol.reportAnalysis("1", "105", "",
				appContext);
		loginPanel.loadingView.showLoading(false);
		loginPanel.loadingView.setMessage(PayUtils.getLocalizedString(
				appContext, "zh_login_cancle"));
	}
}
