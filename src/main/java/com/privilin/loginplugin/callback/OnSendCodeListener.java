package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 获取验证码接口
 */
public interface OnSendCodeListener {
	/**
	 * 获取验证码成功
	 */
	public void onSendCodeSuccess();

	/**
	 * 获取验证码失败
	 * @param error
	 */
	public void onSendCodeFailed(ZHErrorInfo error);

}
