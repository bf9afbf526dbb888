/*
 * Decodes a character stream into bytes by calling decodeAtom over and over until it throws
 * CEStreamExhausted, which marks the end of input. Subclasses supply the per-atom decoding.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class CharacterDecoder {

    // 解码始作用缓冲区
    protected void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int rem) throws IOException {
        throw new CEStreamExhausted();
    }


    // 根据输入流，待解码的缓冲区输出用解码的字符编码到流。
    public final void decodeBuffer(InputStream inStream, OutputStream outStream) throws IOException {
        PushbackInputStream ps = new PushbackInputStream(inStream);
        try {
            // Each pass makes 18 calls of 4 characters: 17 in the for loop (length 0 to 64), then
            // one more at length 68. The loop ends only through CEStreamExhausted, and other
            // IOExceptions reach the caller.
            while (true) {
                int length;
                for (length = 0; length + 4 < 72; length += 4) {
                    decodeAtom(ps, outStream, 4);
                }
                if (length + 4 == 72) {
                    decodeAtom(ps, outStream, 4);
                } else {
                    decodeAtom(ps, outStream, 72 - length);
                }
            }
        } catch (CEStreamExhausted e) {
            // 输入流已读完
        }
    }
}
