/*
 * Adds a request address to AsyncTask. The constructor passes the context up and stores the
 * address for subclasses.
 */
package com.privilin.lib.http;

import android.content.Context;

import com.privilin.lib.Utils.AsyncTask;

/**
 * 带请求地址的异步任务
 */
public abstract class UrlTask extends AsyncTask {
	/** 请求地址 */
	protected String url;

	public UrlTask(String url, Context context) {
		super(context);
		this.url = url;
	}
}
