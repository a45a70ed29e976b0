/*
 * WebView client that acts when a page finishes loading: it flags the activity for automatic
 * login, closes the timeout progress dialog and stops the stored WebView. Page starts are passed
 * straight to the base class.
 */
package com.oblezo.android.pico.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblezo.android.pico.ui.TimeoutProgressDialog;

final class LoginWebViewClient extends WebViewClient
{

    final TimeoutProgressDialog progressDialog;
    final WebView               webView;
    final UPCLoginActivity      activity;

    LoginWebViewClient(UPCLoginActivity activity, TimeoutProgressDialog progress, WebView webView)
    {
        this.activity = activity;
        this.progressDialog = progress;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        activity.autoLogin = true;
        progressDialog.cancel();
        // stopLoading acts on the WebView given to the constructor, which need not be the webview
        // argument of this callback.
        webView.stopLoading();
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
    }
}
