/*
 * Holds an encrypted request: the encrypted name/value pairs plus one token/signature pair.
 * toNameValueList flattens them into the single list sent with the request.
 */
package com.privilin.loginplugin.encrypt.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 加密后的http请求参数
 */
public final class EncryptedParams {
    public List params;
    public String token;
    public String signature;

    public final List toNameValueList() {
        List ret = new ArrayList();
        if (params != null) {
            ret.addAll(params);
        }
        // The signature pair is added only when both parts are set. The token becomes the
        // parameter name and the signature its value, and the pair always comes after the
        // encrypted params.
        if (token != null && signature != null) {
            ret.add(new BasicNameValuePair(token, signature));
        }
        return ret;
    }
}
