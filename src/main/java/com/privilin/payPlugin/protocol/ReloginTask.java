/*
 * Runs on the main thread after a consume session timeout: it logs the user out, sets status 1 and
 * shows a non-cancelable relogin notice with a single confirm button.
 */
package com.privilin.payPlugin.protocol;

import android.view.WindowManager.LayoutParams;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.NoticeDialog;

final class ReloginTask implements Runnable {
	
	final ConsumeProtocol owner;
	
	ReloginTask(ConsumeProtocol o){
		owner = o;
	}

	@Override
	public final void run() {

		// The dialog is created once per ConsumeProtocol and then reused; its system-alert window
		// type lets it appear without an activity window.
		if (owner.dialog == null) {
			owner.dialog = new NoticeDialog(owner.context);
			owner.dialog.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
		}

		ZHLoginSDK.getInstance().logOut();
		ZHLoginSDK.getInstance().setStatus(1);

		owner.dialog.setCancelable(false);
		owner.dialog.show();
		owner.dialog.setLeftButtonText("");
		owner.dialog.setRightButtonText("确定");
		owner.dialog.setTitle("请重新登录");
		owner.dialog.setSubtitle("长时间未操作或已异地登录");
		owner.dialog.setDetail("");
		owner.dialog.getRightButton().setOnClickListener(new ReloginClickListener(this));

	}

}
