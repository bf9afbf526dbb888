package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;

/**
 * 登录接口
 */
public interface OnLoginListener {

	/**
	 * 登录成功
	 * 
	 * @param userInfo 登录成功后的用户信息实体
	 */
	public void onLoginSuccess(ZHPayUserInfo userInfo);

	/**
	 * 登录失败
	 * 
	 * @param error
	 */
	public void onLoginFailed(ZHErrorInfo error);

	/**
	 * 账户退出、注销时的回调
	 */
	public void onLogOut();
}
