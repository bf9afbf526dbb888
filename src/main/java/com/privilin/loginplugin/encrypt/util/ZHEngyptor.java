/*
 * Encrypts outgoing request parameters and decrypts responses with triple DES. Params, signatures
 * and responses use the key from CipherHelper.getKey; the KX auth parameter uses a key from the
 * native alipy call. init must run before any other method: it stores the application context and
 * loads that native key, and every public method throws IllegalStateException until it has.
 * buildParams ties the pieces together by encrypting each value separately and attaching a
 * signature, built from the plaintext values, under the caller's token name.
 */
package com.privilin.loginplugin.encrypt.util;

import android.app.Application;
import android.content.Context;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.algorithm.DesedeCrypto;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ZHEngyptor {

    static {
        // The native library has to be loaded before init can call alipy.
        System.loadLibrary("alipy");
    }

    /**
     * 由于加密算法需要一个Context，所以，在使用PubuEngypt之前，需要初始化
     */
    private static Context appContext = null;
    /**
     * Set by init from the native alipy call; only createAuthParam uses it.
     */
    private static String key;

    public static void init(Context context) {
        if (context == null) {
            throw new NullPointerException(
                    "can not init PubuEngypt, param context is null!");
        }
        // Later calls are ignored, so the first context and key stay in place.
        if (appContext != null) {
            return;
        }
        // An Application is kept as it is. Any other context is replaced by its application
        // context, so the static field never holds a shorter-lived one.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        key = alipy("xvLasxitaAf01Z");
    }

    /**
     * 解密
     *
     * @param string 要解密的字符串
     */
    public static String encode(String string) {
        if (appContext == null) {
            throw new IllegalStateException(
                    "can not encode string, please init PubuEngypt first!");
        }
        Logger.error("请求返回的JSON加密后的明文：" + string);
        // In spite of the method name, this decrypts the response string, using the key derived
        // from the stored application context.
        return DesedeCrypto.decrypt(CipherHelper.getInstance()
                .getKey(appContext), string);
    }

    /**
     * 加密http请求时的参数
     *
     * @param params 要加密的参数
     */
    public static List encryptParams(List params) {
        if (appContext == null) {
            throw new IllegalStateException(
                    "can not encode string, please init PubuEngypt first!");
        }
        if (params == null) {
            return null;
        }
        List encryptedParams = new ArrayList(params.size());

        for (Object param : params) {
            NameValuePair nv = (NameValuePair) param;
            String name = nv.getName();
            String value = nv.getValue();

            if (appContext == null) {
                throw new IllegalStateException(
                        "can not encode string, please init PubuEngypt first!");
            }
            // Only the value is encrypted and names are sent unchanged. The key is derived again
            // for every parameter.
            String encriptedValue = tripleDesEncrypt(
                            CipherHelper.getInstance().getKey(appContext)
                                    .getBytes(), value.getBytes());
            encryptedParams.add(new BasicNameValuePair(name, encriptedValue));
        }
        return encryptedParams;
    }

    /**
     * 上传的参数需要一个签名信息，用于验证
     *
     * @param params 参数值
     */
    private static String signParams(List params) {
        if (appContext == null) {
            throw new IllegalStateException(
                    "can not encode string, please init PubuEngypt first!");
        }
        StringBuffer buffer = new StringBuffer();
        // Values are joined in list order with no separator, so reordering params changes the
        // signature. Different splits can join the same way: "a" and "bc" give "abc", as do "ab"
        // and "c".
        for (Object param : params) {
            NameValuePair nv = (NameValuePair) param;
            String value = nv.getValue();
            buffer.append(value);
        }

        String string = CipherHelper.getInstance().encodeState(
                buffer.toString());
        // The digest from encodeState is itself triple-DES encrypted, with the same key as the
        // params.
        return tripleDesEncrypt(CipherHelper.getInstance()
                .getKey(appContext).getBytes(), string.getBytes());
    }

    /**
     * 加密http请求
     */
    public static EncryptedParams buildParams(List params, String tokenValue) {
        if (appContext == null) {
            throw new IllegalStateException(
                    "can not encode string, please init PubuEngypt first!");
        }
        EncryptedParams ret = new EncryptedParams();
        ret.token = tokenValue;
        ret.params = encryptParams(params);
        // The signature is computed over the original plaintext params, not over the encrypted
        // list from the line above.
        ret.signature = signParams(params);
        return ret;
    }

    private static native String alipy(String key);

    /**
     * PayUtils.tripleDesEncrypt声明了throws Exception，这里转为运行时异常，由请求任务统一捕获
     */
    private static String tripleDesEncrypt(byte[] keyByte, byte[] data) {
        try {
            return PayUtils.tripleDesEncrypt(keyByte, data);
        } catch (Exception e) {
            // The original exception is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成请求认证参数KX：随机串 + "#" + 设备标识，用本地密钥加密
     */
    public static NameValuePair createAuthParam() {
        if (appContext == null) {
            throw new IllegalStateException(
                    "can not encode string, please init PubuEngypt first!");
        }
        String body = CipherHelper.getInstance().randomString() + "#"
                + com.alipay.android.app.b.b.a(appContext);

        byte[] auth_bytes = body.getBytes();

        // Uses the native key from init rather than getKey, so KX is encrypted with a different
        // key than the params and the signature.
        String authString = new String(tripleDesEncrypt(key.getBytes(), auth_bytes));

        return new BasicNameValuePair("KX", authString);
    }
}
