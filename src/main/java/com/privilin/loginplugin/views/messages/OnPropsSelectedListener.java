/*
 * Callback that hands over the PropsInfo the user picked.
 */
package com.privilin.loginplugin.views.messages;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

public interface OnPropsSelectedListener {
	void onPropsSelected(PropsInfo props);
}
