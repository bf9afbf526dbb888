/*
 * Stand-in for the cloud-play host's messaging SDK (not in this project).
 */
package com.cloudplay.messagesdk;

import com.cloudplay.messagesdk.entity.MessageInfo;

public interface MessageHandler {
	void onReceiveMessage(MessageInfo message);
}
