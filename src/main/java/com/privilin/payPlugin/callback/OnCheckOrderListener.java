package com.privilin.payPlugin.callback;

import java.util.HashMap;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 查询订单接口
 */
public interface OnCheckOrderListener {
	/**
	 * 查询订单成功
	 * @param orderInfo 订单信息：orderid、money、status，可能还有 viplevel、upneedmoney、levelneedmoney
	 */
	public void onCheckOrderSuccess(HashMap orderInfo);

	/**
	 * 查询订单失败
	 * @param error
	 */
	public void onCheckOrderFailed(ZHErrorInfo error);

}
