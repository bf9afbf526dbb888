package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.UserInfo;

/**
 * 获取优惠券明细列表接口
 */
public interface OnGetVouchersListener {
	/**
	 * 获取优惠券列表成功
	 * @param userinfo 获取到的优惠券列表信息
	 */
	public void onGetVouchersSuccess(UserInfo userinfo);

	/**
	 * 获取优惠券列表失败
	 * @param error
	 */
	public void onGetVouchersFailed(ZHErrorInfo error);

}
