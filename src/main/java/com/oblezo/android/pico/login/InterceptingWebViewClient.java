package com.oblezo.android.pico.login;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ui.TimeoutProgressDialog;

/**
 * Web view client for the login page that closes the progress dialog when a page finishes and lets
 * the interceptor take over URLs.
 */
final class InterceptingWebViewClient
  extends WebViewClient
{
  final BaseLoginActivity activity;
  final UrlInterceptor interceptor;
  final TimeoutProgressDialog dialog;
  final WebView webView;
  
  InterceptingWebViewClient(BaseLoginActivity paramBaseLoginActivity, UrlInterceptor paramUrlInterceptor, TimeoutProgressDialog paramTimeoutProgressDialog, WebView paramWebView)
  {
    this.activity = paramBaseLoginActivity;this.interceptor = paramUrlInterceptor;this.dialog = paramTimeoutProgressDialog;this.webView = paramWebView;
  }
  
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // Marks login as pending so later dialog cancels no longer reach the cancel callback.
    this.activity.loginPending = true;
    this.dialog.cancel();
    if (BaseToolbarActivity.isModelListed())
    {
      // Briefly showing a dialog lets the web view take the focus on these models
      AlertDialog localAlertDialog = new AlertDialog.Builder(this.activity).create();
      localAlertDialog.show();
      localAlertDialog.dismiss();
      this.webView.requestFocus();
    }
  }
  
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    if (this.interceptor != null) {
      // The interceptor's answer is ignored here; loading always continues.
      this.interceptor.shouldOverrideUrl(paramString);
    }
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // A true answer from the interceptor stops the web view from loading the URL.
    if ((this.interceptor != null) && (this.interceptor.shouldOverrideUrl(paramString))) {
      return true;
    }
    return super.shouldOverrideUrlLoading(paramWebView, paramString);
  }
}
