/*
 * Dispatches taps on the register page's buttons by view ID: register submits the form, back hides
 * the page, and close reports cancellation to the SDK and shows the page manager's top page. Every
 * branch ends by sending an analytics report.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.page.PageManager;

final class ButtonClickListener implements OnClickListener {
	private PageManager host;
	private Context context;
	private RegisterView owner;

	ButtonClickListener(RegisterView registerView, Context context,
			PageManager host) {
		this.owner = registerView;
		this.context = context;
		this.host = host;
	}

	public void onClick(View view) {
		int buttonId = view.getId();
		// These IDs match the ones RegisterView assigns to its buttons; a tap on any other view
		// does nothing.
		if (buttonId == 1048841) {
			owner.submitRegister();

			new DataAnalysisProtocol(context).reportAnalysis(
                    "7", "101","",context);
			
		} else if (buttonId == 1048848) {
			// The button is disabled first so that a repeat tap cannot run this branch again.
			this.owner.backButton.setEnabled(false);
			this.owner.hide();
			new DataAnalysisProtocol(context).reportAnalysis(
                    "7", "102","",context);
		} else if (buttonId == 1048849) {
			this.owner.closeButton.setEnabled(false);
			ZHLoginSDK.getInstance().notifyRegistCancel();
			host.showTop();
			new DataAnalysisProtocol(context).reportAnalysis(
                    "7", "102","",context);
		}
	}
}
