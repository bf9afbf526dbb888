/*
 * Reads one group of up to four Base64 characters per call, skipping CR and LF, and writes the
 * bytes that group encodes.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 标准Base64解码，每4个字符解出1到3个字节，跳过换行
 */
public class Base64Decoder extends CharacterDecoder {

	@Override
	protected void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int rem) throws IOException {
		int[] values = new int[4];
		int count = 0;
		int padding = 0;
		while (count < 4) {
			int c = inStream.read();
			if (c == -1) {
				// Reaching end of input before any character signals the end of the stream. After
				// some characters, the short group is decoded as it stands.
				if (count == 0) {
					throw new CEStreamExhausted();
				}
				break;
			}
			if (c == '\r' || c == '\n') {
				continue;
			}
			if (c == '=') {
				padding++;
				values[count++] = 0;
				continue;
			}
			int v = indexOf((char) c);
			if (v < 0) {
				throw new IOException("Base64Decoder: illegal character " + (char) c);
			}
			values[count++] = v;
		}
		int bits = (values[0] << 18) | (values[1] << 12) | (values[2] << 6) | values[3];
		// Example "aGk=": count is 4 and padding is 1, so 4*3/4-1 = 2 bytes are written. These are
		// the top two bytes of bits, 0x68 and 0x69.
		int bytes = count * 3 / 4 - padding;
		for (int i = 0; i < bytes; i++) {
			outStream.write((bits >>> (16 - 8 * i)) & 0xff);
		}
	}

	private static int indexOf(char c) {
		for (int i = 0; i < Base64Encoder.ALPHABET.length; i++) {
			if (Base64Encoder.ALPHABET[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
