/*
 * Builds every endpoint by appending a path to SERVER, and all of them are fixed when the class
 * loads.
 */
package com.privilin.lib.config;

/**
 * 服务器地址。所有地址都来自一个设置：系统属性 privilin.server，默认是本机。
 * 各协议用明文参数 a=<动作> 区分请求。
 */
public final class ProtocolConstants {
	/** 服务器根地址 */
	public static final String SERVER = System.getProperty("privilin.server", "http://127.0.0.1:8090");

	/**
	 * Every URL below is concatenated from SERVER when the class initializes. A privilin.server
	 * value set after that point changes none of them, and it does not change
	 * ServerConfig.SERVER_URL either.
	 */
	public static final String API_URL = SERVER + "/api";
	public static final String SERVER_ADDRESS = SERVER + "/sdk";
	public static final String DEFAULT_SERVER = SERVER + "/default";
	public static final String SERVICE_ID = SERVER + "/service";
	public static final String LOGIN_API = SERVER + "/login";
	public static final String REQUEST_URL = SERVER + "/request";

	/** VIP特权页，后接用户 */
	public static final String VIP_PRIVILEGE_URL = SERVER + "/vip?user=";
	/** 客服帮助页 */
	public static final String HELP_URL = SERVER + "/help";
	/** 关闭时要发送广播的页面 */
	public static final String CLOSE_BROADCAST_URL = SERVER + "/close";
	public static final String CLOSE_BROADCAST_URL_ALT = SERVER + "/finish";

	/** 支付宝订单串的类型 */
	public static final String PAY_TYPE_ALIPAY = "alipay";
	/**
	 * Holds the same string as PAY_TYPE_ALIPAY.
	 */
	public static final String ORDER_INFO = PAY_TYPE_ALIPAY;
}
