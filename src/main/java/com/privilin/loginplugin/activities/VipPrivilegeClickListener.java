/*
 * Opens the VIP privilege page from the props screen. The intent carries a url extra, the VIP
 * privilege URL with the current user name appended, and a title extra, a localized string read by
 * its resource name.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;

final class VipPrivilegeClickListener implements OnClickListener {

	VipPrivilegeClickListener(ZHMyPropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, ZHVipPrivilegeActivity.class);
		intent.putExtra("url", ProtocolConstants.VIP_PRIVILEGE_URL + ZHUserInfo.getInstance().getUserName());
		intent.putExtra("title", PayUtils.getLocalizedString(activity, "zh_vip_privilege_layout"));
		activity.startActivity(intent);
	}

	private ZHMyPropsActivity activity;
}
