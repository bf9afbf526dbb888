package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 检查token是否失效接口
 */
public interface OnCheckTokenListener {
	/**
	 * 检查成功
	 * @param isValid true:token有效   false:token无效
	 */
	public void onCheckTokenSuccess(boolean isValid);

	/**
	 * 检查失败
	 * @param error
	 */
	public void onCheckTokenFailed(ZHErrorInfo error);

}
