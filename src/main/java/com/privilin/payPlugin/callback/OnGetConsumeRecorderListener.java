package com.privilin.payPlugin.callback;

import java.util.ArrayList;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 获取消费记录接口
 */
public interface OnGetConsumeRecorderListener {
	/**
	 * 获取消费记录成功
	 * @param records 消费记录列表
	 */
	public void onGetConsumeRecorderSuccess(ArrayList records);

	/**
	 * 获取消费记录失败
	 * @param error
	 */
	public void onGetConsumeRecorderFailed(ZHErrorInfo error);

}
