package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 通过输入金额获取充返金额接口
 */
public interface OnGetActcalculateListener {
	/**
	 * 获取充返金额成功
	 * @param data 服务器返回的充返金额
	 */
	public void onGetActcalculateSuccess(String data);

	/**
	 * 获取充返金额失败
	 * @param error
	 */
	public void onGetActcalculateFailed(ZHErrorInfo error);

}
