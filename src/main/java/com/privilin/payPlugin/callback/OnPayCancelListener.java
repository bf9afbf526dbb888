package com.privilin.payPlugin.callback;

/**
 * 取消支付接口
 */
public interface OnPayCancelListener {
	/**
	 * 用户关闭支付界面
	 */
	public void onPayCancel();

}
