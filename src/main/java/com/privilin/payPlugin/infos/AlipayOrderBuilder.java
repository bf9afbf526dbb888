/*
 * Turns one ZHPayOrderInfo into a quoted key=value order string joined with ampersands.
 */
package com.privilin.payPlugin.infos;

import java.util.Locale;

/**
 * 由订单生成交给支付宝 PayTask.pay 的订单串
 */
public class AlipayOrderBuilder implements PayOrderBuilder {
	private ZHPayOrderInfo orderInfo;

	public AlipayOrderBuilder(ZHPayOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * 只有支付宝一种订单串，type 不影响结果
	 */
	@Override
	public Object buildOrderString(String type) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderInfo.orderNo).append("\"");
		sb.append("&subject=\"").append(orderInfo.goodName).append("\"");
		sb.append("&body=\"").append(orderInfo.gameName).append("\"");
		// Locale.US with %.2f forces a dot and two decimals in any device locale, so a goodPrice
		// of 6.5f gives total_fee="6.50".
		sb.append("&total_fee=\"").append(String.format(Locale.US, "%.2f", orderInfo.goodPrice)).append("\"");
		return sb.toString();
	}

}
