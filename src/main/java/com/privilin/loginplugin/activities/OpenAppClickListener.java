/*
 * Handles the open-app button of a message dialog. A click marks the message read with its id and
 * push type, closes the alert dialog, resets and reloads the message list, and only then leaves
 * for another app or a web page. Both package names and the fallback web URL come from the
 * ZHLoginSDK singleton.
 */
package com.privilin.loginplugin.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushItem;
import com.privilin.payPlugin.PayUtils;

final class OpenAppClickListener implements OnClickListener {

	OpenAppClickListener(ZHMessageCenterActivity activity, ImageAndTextMessage message, PushItem type) {
		this.activity = activity;
		this.message = message;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		activity.readMessageProtocol.requestUpdateMessageStatus(message.getId(), String.valueOf(type.getType()));
		activity.alertDialog.dismiss();
		activity.resetData();
		activity.messageListProtocol.requestMessageList(String.valueOf(activity.status), String.valueOf(activity.pageIndex));
		// open the first installed of the two packages, otherwise fall back to downloading
		if (PayUtils.isPackageInstalled(activity, ZHLoginSDK.getInstance().privilinPackageName)) {
			Intent intent = new Intent();
			// The class name is the package name plus .InitializeLoadActivity, so package a.b
			// starts a.b.InitializeLoadActivity.
			intent.setComponent(new ComponentName(ZHLoginSDK.getInstance().privilinPackageName, ZHLoginSDK.getInstance().privilinPackageName
					+ ".InitializeLoadActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			activity.startActivity(intent);
		} else if (PayUtils.isPackageInstalled(activity, ZHLoginSDK.getInstance().assistPackageName)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(ZHLoginSDK.getInstance().assistPackageName, ZHLoginSDK.getInstance().assistPackageName
					+ ".InitializeLoadActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			activity.startActivity(intent);
		} else {
			// The web URL is opened with the application context rather than the activity.
			PayUtils.openUrl(activity.getApplication(), ZHLoginSDK.webviewUrl);
		}
	}

	private ZHMessageCenterActivity activity;
	private PushItem type;
	private ImageAndTextMessage message;
}
