package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 检查更新接口
 */
public interface OnCheckUpdateListener {
	/**
	 * 检查成功
	 */
	public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag);

	/**
	 * 检查失败
	 * @param error
	 */
	public void onCheckUpdateFailed(ZHErrorInfo error, int stats);

}
