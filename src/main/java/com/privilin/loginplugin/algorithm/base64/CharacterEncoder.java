/*
 * Encodes a byte array into text. encode wraps the array in a stream, encodeBuffer reads it in
 * 57-byte chunks and passes each group of up to 3 bytes to the subclass's encodeAtom, and encode
 * joins the lines into one string.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class CharacterEncoder {
	private PrintStream pStream;

	// 字符编码缓冲区
	protected abstract void encodeAtom(OutputStream outStream, byte[] inBuffer, int start, int length) throws IOException;

	// 读字节数组，最多读满缓冲区
	private static int readBytes(InputStream inStream, byte[] buffer) throws IOException {
		int k;
		int l = buffer.length;
		for (int i = 0; i < l; i++) {
			if (((k = inStream.read()) != -1)) {
				buffer[i] = (byte) k;
			} else {
				return i;
			}
		}
		return buffer.length;
	}

	// 字符编码流缓冲区
	private void encodeBuffer(InputStream inStream, OutputStream outStream) throws IOException {
		int offset;
		int i;
		int j;
		byte[] tmpbuffer = new byte[57];
		pStream = new PrintStream(outStream);
		while (true) {
			i = readBytes(inStream, tmpbuffer);
			offset = 0;
			if (i == 0) {
				break;
			}

			// Groups step by 3, and only the last may be shorter. For example, i = 10 gives 3-byte
			// groups at 0, 3 and 6 and a 1-byte group at 9.
			while (offset < i) {
				if (offset + 3 <= i) {
					j = 3;
				} else {
					j = i - offset;
				}
				this.encodeAtom(outStream, tmpbuffer, offset, j);
				offset += 3;
			}

			// A short chunk means the input is done. A full 57-byte chunk ends its line and reads
			// again, so exactly 57 input bytes give one line followed by a newline.
			if (i < 57) {
				break;
			}
			pStream.println();
		}
	}

	// 字符编码
	public final String encode(byte[] aBuffer) {
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		ByteArrayInputStream iStream = new ByteArrayInputStream(aBuffer);
		try {
			this.encodeBuffer(iStream, oStream);
			// The bytes are read as ISO-8859-1 and newlines are removed, so the result is one
			// line; any failure becomes an Error.
			String result = new String(oStream.toString("8859_1"));
			result = result.replace("\n", "");
			return result;
		} catch (Exception e) {
			throw new Error("CharacterEncoder.encode internal error");
		}
	}
}
