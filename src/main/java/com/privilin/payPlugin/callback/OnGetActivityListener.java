package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 获取充返活动接口
 */
public interface OnGetActivityListener {
	/**
	 * 获取充返活动成功
	 * @param title 标题
	 * @param ltitle 长标题
	 * @param price 金额
	 * @param banner 横幅
	 */
	public void onGetSuccess(String title, String ltitle, String price, String banner);

	/**
	 * 获取充返活动失败
	 * @param error
	 */
	public void onGetFailed(ZHErrorInfo error);

}
