package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;

/**
 * 获取海马币数量接口
 */
public interface OnGetHMCoinListener {
	/**
	 * 获取海马币数量成功
	 * @param userinfo
	 */
	public void onGetHMCoinSuccess(ZHUserInfo userinfo);

	/**
	 * 获取海马币数量失败
	 * @param error
	 */
	public void onGetHMCoinFailed(ZHErrorInfo error);

}
