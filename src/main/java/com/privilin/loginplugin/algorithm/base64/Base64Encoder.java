/*
 * Encodes one group of one to three bytes into four alphabet characters, padding with '=' when
 * fewer than three bytes are given.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 标准Base64编码，每3个字节编成4个字符，不足时用'='补齐
 */
public class Base64Encoder extends CharacterEncoder {
	static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	@Override
	protected void encodeAtom(OutputStream outStream, byte[] inBuffer, int start, int length) throws IOException {
		int b0 = inBuffer[start] & 0xff;
		int b1 = length > 1 ? inBuffer[start + 1] & 0xff : 0;
		int b2 = length > 2 ? inBuffer[start + 2] & 0xff : 0;
		outStream.write(ALPHABET[b0 >>> 2]);
		outStream.write(ALPHABET[((b0 << 4) | (b1 >>> 4)) & 0x3f]);
		// For "hi" (length 2), b2 is 0, so the output is "aGk" followed by one '='.
		outStream.write(length > 1 ? ALPHABET[((b1 << 2) | (b2 >>> 6)) & 0x3f] : '=');
		outStream.write(length > 2 ? ALPHABET[b2 & 0x3f] : '=');
	}
}
