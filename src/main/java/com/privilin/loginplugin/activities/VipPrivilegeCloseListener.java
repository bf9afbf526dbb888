/*
 * Closes the VIP privilege screen by finishing its activity when the attached view is clicked.
 */
package com.privilin.loginplugin.activities;

import android.view.View;
import android.view.View.OnClickListener;

final class VipPrivilegeCloseListener implements OnClickListener {

	VipPrivilegeCloseListener(ZHVipPrivilegeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

	private ZHVipPrivilegeActivity activity;
}
