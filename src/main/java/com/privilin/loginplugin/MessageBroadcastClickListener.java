/*
 * On click, reports an analytics event, tells the SDK the update check succeeded, and closes the
 * login window. It then broadcasts the captured message list to receivers of the action built from
 * the host package name plus ".message".
 */
package com.privilin.loginplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

import java.io.Serializable;
import java.util.List;

final class MessageBroadcastClickListener implements View.OnClickListener {

	private boolean autoLogin;

	private boolean selected;

	private boolean switchEnabled;

	private List messageList;

	private MainMessageHandler owner;

	/**
	 * Here autoLogin comes before selected, the reverse of the account click listeners, so
	 * positional arguments must follow this order.
	 */
	MessageBroadcastClickListener(MainMessageHandler owner, boolean autoLogin,
			boolean selected, boolean switchEnabled, List messageList) {
		this.owner = owner;
		this.autoLogin = autoLogin;
		this.selected = selected;
		this.switchEnabled = switchEnabled;
		this.messageList = messageList;
	}

	@Override
	public void onClick(View v) {
		// 上报行为数据
		DataAnalysisProtocol dataAnalysis = new DataAnalysisProtocol(ZHLoginSDK.application);
		dataAnalysis.reportAnalysis("5", "101", "", owner.context);

		owner.loginSdk.notifyCheckUpdateSuccess(autoLogin, selected,
				switchEnabled);
		owner.loginSdk.loginWindow.dismiss();
		Intent intent = new Intent();
		intent.setAction(owner.context.getPackageName() + ".message");
		Bundle bundle = new Bundle();
		// The list is cast to Serializable and sent under messageInfos; a list type that does not
		// implement Serializable fails here with a ClassCastException.
		bundle.putSerializable("messageInfos", (Serializable) messageList);
		intent.putExtras(bundle);
		owner.context.sendBroadcast(intent);
	}

}
