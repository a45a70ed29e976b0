/*
 * Closes the page activity's loading dialog when the web view reports that a page has finished,
 * then stops further loading in the stored web view. A page start only runs the default behaviour.
 */
package com.oblezo.android.pico;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblezo.android.pico.ui.TimeoutProgressDialog;

final class WebPageViewClient extends WebViewClient {
    final WebPageActivity activity;
    final TimeoutProgressDialog loadingDialog;
    final WebView webView;

    WebPageViewClient(WebPageActivity activity, TimeoutProgressDialog loadingDialog, WebView webView) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.loadingDialog.cancel();
        // Loading is stopped on the web view given to the constructor, not on the view passed to
        // this callback.
        this.webView.stopLoading();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
