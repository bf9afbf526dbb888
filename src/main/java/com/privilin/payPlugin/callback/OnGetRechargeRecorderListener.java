package com.privilin.payPlugin.callback;

import java.util.ArrayList;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 获取充值记录接口
 */
public interface OnGetRechargeRecorderListener {
	/**
	 * 获取充值记录成功
	 * @param records 充值记录列表
	 */
	public void onGetRecorderSuccess(ArrayList records);

	/**
	 * 获取充值记录失败
	 * @param error
	 */
	public void onGetRecorderFailed(ZHErrorInfo error);

}
