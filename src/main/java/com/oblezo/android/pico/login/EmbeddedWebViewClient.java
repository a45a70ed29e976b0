/*
 * WebView client for UPCEmbeddedBrowserActivity whose only override sends each clicked URL to the
 * same WebView.
 */
package com.oblezo.android.pico.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class EmbeddedWebViewClient extends WebViewClient {
	EmbeddedWebViewClient(UPCEmbeddedBrowserActivity argActivity) {
		activity = argActivity;
	}
	
	final UPCEmbeddedBrowserActivity activity;

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}
}
