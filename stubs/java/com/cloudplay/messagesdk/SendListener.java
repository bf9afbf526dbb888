/*
 * Stand-in for the cloud-play host's messaging SDK (not in this project).
 */
package com.cloudplay.messagesdk;

public interface SendListener {
	void sendResult(boolean success, String mid);
}
