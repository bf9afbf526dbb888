/*
 * Records the prop the user picks in the props list as the activity's selectedProp, replacing any
 * earlier choice.
 */
package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.messages.OnPropsSelectedListener;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

final class PropsSelectListener implements OnPropsSelectedListener {

	PropsSelectListener(ZHMyPropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPropsSelected(PropsInfo props) {
		activity.selectedProp = props;
	}

	private ZHMyPropsActivity activity;
}
