/*
 * Web client for the VIP privilege page: it keeps navigation inside the WebView, turns one special
 * URL into the recharge screen, and swaps the page for an empty layout on load errors.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.activities.ZHReChargeActivity;

final class VipPrivilegeWebClient extends WebViewClient {

	VipPrivilegeWebClient(ZHVipPrivilegeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only an exact match leaves the page: the recharge screen opens, this activity finishes
		// and an analytics report is sent.
		if ("sampleapp://SDKCharge".equals(url)) {
			Intent intent = new Intent(activity, ZHReChargeActivity.class);
			activity.startActivity(intent);
			activity.finish();
			new DataAnalysisProtocol(activity).reportAnalysis("2", "103-1", "", activity);
		} else {
			view.loadUrl(url);
		}
		// Returning true stops the WebView from loading the URL itself; the else branch loads it
		// explicitly.
		return true;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.emptyLayout.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.GONE);
		Toast.makeText(activity, "页面加载失败!请检查网络！", Toast.LENGTH_SHORT).show();
	}

	private ZHVipPrivilegeActivity activity;
}
