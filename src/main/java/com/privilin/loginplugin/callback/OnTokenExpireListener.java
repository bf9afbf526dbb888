package com.privilin.loginplugin.callback;

/**
 * token失效接口
 */
public interface OnTokenExpireListener {
	/**
	 * token已失效，用户已被注销
	 */
	public void onTokenExpire();
}
