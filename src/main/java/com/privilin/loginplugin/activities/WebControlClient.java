/*
 * Web client for the web control screen that loads every link in the same WebView and retitles the
 * screen from each new URL. SSL errors cancel the load.
 */
package com.privilin.loginplugin.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebControlClient extends WebViewClient {

	WebControlClient(ZHWebControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		String title = ZHWebControlActivity.getTitleFromUrl(url);
		// When getTitleFromUrl yields no title, the activity's default title is shown instead.
		if(!title.equals("")) {
			activity.titleView.setText(title);
		} else {
			activity.titleView.setText(activity.defaultTitle);
		}
		return true;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	private ZHWebControlActivity activity;
}
