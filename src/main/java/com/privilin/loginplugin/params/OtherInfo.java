/*
 * Copies the app id, package name and version name from the SDK's app info, along with the channel
 * id, a fixed SDK version string and the client time, at construction. BaseParamBean.getJsonObj
 * puts these into its other_info object.
 */
package com.privilin.loginplugin.params;

import com.privilin.loginplugin.ZHLoginSDK;

public final class OtherInfo {
	private String appId = ZHLoginSDK.getInstance().getAppInfo().appId;//appid
	private String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;// 包名
	private String sdkVersion = "1.1.9.6";// SDK版本号
	private String channel = ZHLoginSDK.getInstance().getChannelId();// 渠道号
	private String appVersion = ZHLoginSDK.getInstance().getAppInfo().versionName;// 用户app版本号
	/**
	 * Integer division truncates to whole seconds: 1234567 ms becomes 1234.
	 */
	private long clientTime = System.currentTimeMillis()/1000;// 客户端当前时间(秒)

	public final String getAppId() {
		return appId;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getSdkVersion() {
		return sdkVersion;
	}

	public final String getChannel() {
		return channel;
	}

	public final String getAppVersion() {
		return appVersion;
	}

	public final long getClientTime() {
		return clientTime;
	}
}
