/*
 * Turns a string into a single line of Base64 over its UTF-8 bytes, and back again. For example,
 * "hi" encodes to "aGk=".
 */
package com.privilin.lib.codec.message;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与云端宿主之间消息的编码：UTF-8 文本的 Base64
 */
public final class MessageCodec {

	public static String encode(String message) {
		return Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String message) {
		return new String(Base64.decode(message, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
