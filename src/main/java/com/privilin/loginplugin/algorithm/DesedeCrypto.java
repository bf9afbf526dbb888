/*
 * Decrypts a Base64 text with triple DES: the text is turned into bytes, run through the shared
 * Base64 decoder, then deciphered in ECB mode with PKCS5 padding and read as UTF-8. Any failure
 * prints its stack trace and yields null.
 */
package com.privilin.loginplugin.algorithm;

import com.privilin.loginplugin.algorithm.base64.Base64Decoder;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class DesedeCrypto {
    private static Base64Decoder decoder = new Base64Decoder();

    static {
        new Base64Encoder();
    }

    /**
     * 解密
     *
     * @param key  密钥
     * @param data 待解密数据
     * @return 解密后字符串
     */
    public static String decrypt(String key, String data) {
        try {
            byte[] raw = new byte[data.length()];
            // The deprecated getBytes keeps only the low eight bits of each char, so the input is
            // expected to be plain ASCII Base64.
            data.getBytes(0, data.length(), raw, 0);
            ByteArrayInputStream inStream = new ByteArrayInputStream(raw);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            decoder.decodeBuffer(inStream, outStream);
            byte[] bytes = outStream.toByteArray();
            // DESedeKeySpec uses the first 24 bytes of the key, taken in the platform default
            // charset; a shorter key throws, and the method returns null.
            SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key.getBytes()));
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] result = cipher.doFinal(bytes);
            return new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
