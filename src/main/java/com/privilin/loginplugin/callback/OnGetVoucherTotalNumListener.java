package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 获取优惠券数量接口
 */
public interface OnGetVoucherTotalNumListener {
	/**
	 * 获取优惠券数量成功
	 * @param votoalNum 获取到的优惠券数量
	 */
	public void onGetVoucherTotalNumSuccess(String votoalNum);

	/**
	 * 获取优惠券数量失败
	 * @param error
	 */
	public void onGetVoucherTotalNumFailed(ZHErrorInfo error);

}
