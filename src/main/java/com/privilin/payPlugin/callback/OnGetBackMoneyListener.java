package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 获取送返金额接口
 */
public interface OnGetBackMoneyListener {
	/**
	 * 获取送返金额成功
	 * @param data 服务器返回的送返金额
	 */
	public void onGetBackMoneySuccess(String data);

	/**
	 * 获取送返金额失败
	 * @param error
	 */
	public void onGetBackMoneyFailed(ZHErrorInfo error);

}
