package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * 支付结果接口（每个订单只回调一次）
 */
public interface OnPayListener {
	/**
	 * 支付成功
	 * @param orderInfo 支付的订单
	 */
	public void onPaySuccess(ZHPayOrderInfo orderInfo);

	/**
	 * 支付失败
	 * @param orderInfo 支付的订单
	 * @param error
	 */
	public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo error);

}
