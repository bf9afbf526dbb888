/*
 * Supplies the key material and digests used to protect HTTP requests. randomString builds short
 * random tokens, getKey derives a key string for a context, and encodeState turns text into a
 * salted, reversed digest used for signing. The single instance holds the Random and the character
 * table, both created on first use. getKey and encodeState are static and share no state with it.
 */
package com.privilin.loginplugin.encrypt.util;

import android.content.Context;

import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.payPlugin.PayUtils;

import java.util.Random;

/**
 * 
 * 用于http请求加密
 * 
 */
public final class CipherHelper {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static CipherHelper instance = new CipherHelper();
    private Random random = null;
    private char[] charset = null;

    private CipherHelper() {

    }

    public static CipherHelper getInstance() {
        return instance;
    }

    public final String randomString() {
        // Random and charset are built together on first use, so a non-null random means charset
        // is ready too.
        if (random == null) {
            random = new Random();
            charset = ("0123456789abcdefghijklmnopqrstuvwxyz0123456789"
                    + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
        }
        char[] ret = new char[8];
        for (int i = 0; i < ret.length; i++) {
            // Each of the eight positions is drawn independently from charset, so a character can
            // repeat.
            ret[i] = charset[random.nextInt(71)];
        }
        return new String(ret);
    }

    /**
     * 获取加密的key。
     */
    public static String getKey(Context context) {
        // Takes the first 16 characters of the md5Hex result for the string b.b.a returns for this
        // context. The key is these 16 characters followed by the fixed suffix below.
        String middlePart = PayUtils.md5Hex(com.alipay.android.app.b.b.a(context)).substring(
                0, 16);

        StringBuffer buf = new StringBuffer();
        buf.append(middlePart);
        buf.append("<KEY_SUFFIX>");
        return buf.toString();
    }

    /**
     * 根据情况按照规则来加密
     */
    public static String encodeState(final String sms) {
        String ret = PayUtils.md5Hex(sms);
        String salt = "<STATE_SALT>";
        ret = new Base64Encoder().encode(ret.getBytes());
        // Drops the first two characters and the last one of the Base64 text, e.g. "ABCDEFG"
        // becomes "CDEF".
        ret = ret.substring(2, ret.length() - 1);
        // The salt is appended before the second digest and the result is then reversed. No step
        // is random, so the same input always gives the same output.
        ret = PayUtils.md5Hex(ret + salt);
        ret = new StringBuffer(ret).reverse().toString();
        return ret;
    }

}
