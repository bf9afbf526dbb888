package com.privilin.loginplugin.callback;

/**
 * 取消登录接口
 */
public interface OnLoginCancelListener {
	/**
	 * 用户取消登录
	 */
	public void onLoginCancel();
}
