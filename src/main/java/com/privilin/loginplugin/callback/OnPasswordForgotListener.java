package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 忘记密码接口
 */
public interface OnPasswordForgotListener {
	/**
	 * 忘记密码成功
	 */
	public void onPwdForgotSuccess();

	/**
	 * 忘记密码失败
	 * @param error
	 */
	public void onPwdForgotFailed(ZHErrorInfo error);

}
