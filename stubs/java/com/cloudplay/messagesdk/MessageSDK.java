/*
 * Stand-in for the cloud-play host's messaging SDK (not in this project). There is no cloud host
 * here: it keeps what it is given, and sendMessage tells its SendListener that nothing was sent.
 */
package com.cloudplay.messagesdk;

import java.util.HashMap;
import java.util.Map;

public class MessageSDK {
	private static final Map<String, MessageSDK> instances = new HashMap<String, MessageSDK>();

	private boolean debug;
	private MessageHandler handler;
	private String userId;

	public static synchronized void init(String packageName, String channel, String appId) {
		getInstance(packageName, channel, appId);
	}

	public static synchronized MessageSDK getInstance(String packageName, String channel, String appId) {
		String key = packageName + "|" + channel + "|" + appId;
		MessageSDK sdk = instances.get(key);
		if (sdk == null) {
			sdk = new MessageSDK();
			instances.put(key, sdk);
		}
		return sdk;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setMessageHandler(MessageHandler handler) {
		this.handler = handler;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	public void sendMessage(String payload, SendListener listener) {
		if (listener != null) {
			listener.sendResult(false, null);
		}
	}
}
