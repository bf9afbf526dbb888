/*
 * Callback pair for completing the safe box: success receives the updated user info, failure
 * receives an error.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;

public interface OnSafeUpListener {
	/**
	 * 完善保险箱操作成功
	 * @param userinfo
	 */
	public void onSafeUpSuccess(ZHUserInfo userinfo);

	/**
	 * 完善保险箱操作失败
	 * @param error
	 */
	public void onSafeUpFailed(ZHErrorInfo error);

}
