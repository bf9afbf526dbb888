/*
 * Order endpoint, which follows privilin.server through ProtocolConstants.SERVER like the other
 * URLs.
 */
package com.privilin.lib.config;

/**
 * 订单服务器地址
 */
public final class ServerConfig {
	public static final String SERVER_URL = ProtocolConstants.SERVER + "/order";
}
