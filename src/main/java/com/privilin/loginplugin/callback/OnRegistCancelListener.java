package com.privilin.loginplugin.callback;

/**
 * 取消注册接口
 */
public interface OnRegistCancelListener {
	/**
	 * 用户取消注册
	 */
	public void onRegistCancel();
}
