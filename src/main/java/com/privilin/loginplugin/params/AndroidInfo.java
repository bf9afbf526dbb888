/*
 * Copies the session protocol's androidId and serial once, when constructed, and exposes them
 * read-only for BaseParamBean.getJsonObj's android_info object.
 */
package com.privilin.loginplugin.params;

import com.privilin.loginplugin.ZHLoginSDK;

public final class AndroidInfo {
	private String androidId = ZHLoginSDK.getInstance().getSessionProtocol().androidId;// android id
	private String serialNumber = ZHLoginSDK.getInstance().getSessionProtocol().serial;// android 序列号

	public final String getAndroidId() {
		return this.androidId;
	}

	public final String getSerialNumber() {
		return this.serialNumber;
	}
}
