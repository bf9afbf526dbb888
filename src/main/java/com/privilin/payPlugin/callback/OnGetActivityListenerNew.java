package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;

/**
 * 获取充返活动接口
 */
public interface OnGetActivityListenerNew {
	/**
	 * 获取充返活动成功
	 * @param activityInfo 活动信息
	 */
	public void onGetSuccess(ActivityInfo activityInfo);

	/**
	 * 获取充返活动失败
	 * @param error
	 */
	public void onGetFailed(ZHErrorInfo error);

}
