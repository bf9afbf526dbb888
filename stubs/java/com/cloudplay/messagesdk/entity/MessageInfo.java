/*
 * Stand-in for the cloud-play host's messaging SDK (not in this project): one message.
 */
package com.cloudplay.messagesdk.entity;

public class MessageInfo {
	private final String mid;
	private final String payload;

	public MessageInfo(String mid, String payload) {
		this.mid = mid;
		this.payload = payload;
	}

	public String getMid() {
		return mid;
	}

	public String getPayload() {
		return payload;
	}
}
