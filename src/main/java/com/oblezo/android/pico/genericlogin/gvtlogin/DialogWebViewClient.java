/*
 * WebView client for the dialog screen that keeps every link inside the same WebView by loading it
 * there and reporting it as handled.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DialogWebViewClient extends WebViewClient {
	final GVTDialogActivity activity;

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		view.loadUrl(url);
		return true;
	}

	DialogWebViewClient(GVTDialogActivity act) {
	super();
        
        this.activity = act;
    }
}
