/*
 * Base class for the plugin's HTTP tasks. getParams is final, so every subclass sends exactly the
 * one authentication pair made by ZHEngyptor.createAuthParam.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.http.HttpRequestTask;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class BaseProtocol extends HttpRequestTask {

	public BaseProtocol(String url, Context context) {
		super(url, context);
	}

	/**
	 * 请求地址中的加密标识参数
	 */
	@Override
	protected final Map getParams() {
		Map params = new HashMap();
		NameValuePair k = ZHEngyptor.createAuthParam();
		params.put(k.getName(), k.getValue());
		return params;
	}

}
