package com.privilin.payPlugin.infos;

/**
 * 生成交给支付SDK的订单串
 */
public interface PayOrderBuilder {
	/**
	 * @param type 订单串的类型，见 ProtocolConstants.PAY_TYPE_ALIPAY
	 * @return 订单串
	 */
	public Object buildOrderString(String type);

}
