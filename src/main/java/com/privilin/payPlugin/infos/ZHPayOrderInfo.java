package com.privilin.payPlugin.infos;

/**
 * 游戏的订单信息，由游戏填写后交给 HMPay.pay
 */
public class ZHPayOrderInfo {
	/** 商品价格（元） */
	public float goodPrice;
	/** 商品名称 */
	public String goodName;
	/** 游戏名称 */
	public String gameName;
	/** 游戏透传参数 */
	public String userParam;
	/** 游戏订单号；下单成功后为服务器订单号 */
	public String orderNo;

}
