/*
 * Web view callbacks for a login page. When a page finishes, it flags the login as pending on the
 * activity and closes the progress dialog. Before each load, it lets an optional URL interceptor
 * see the address. In shouldOverrideUrlLoading, a true answer from the interceptor keeps the web
 * view from loading that URL. In onPageStarted the interceptor is called only for its side
 * effects.
 */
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
  /**
   * May be null; every use checks for null first.
   */
  final UrlInterceptor interceptor;
  final TimeoutProgressDialog dialog;
  final WebView webView;
  
  InterceptingWebViewClient(BaseLoginActivity activity, UrlInterceptor interceptor, TimeoutProgressDialog dialog, WebView webView)
  {
    this.activity = activity;this.interceptor = interceptor;this.dialog = dialog;this.webView = webView;
  }
  
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // Marks login as pending so later dialog cancels no longer reach the cancel callback.
    this.activity.loginPending = true;
    // Runs after loginPending is set, so this cancel already falls under the flag described above.
    this.dialog.cancel();
    // The focus steps below run only for device models that the toolbar activity lists.
    if (BaseToolbarActivity.isModelListed())
    {
      // Briefly showing a dialog lets the web view take the focus on these models
      AlertDialog focusDialog = new AlertDialog.Builder(this.activity).create();
      focusDialog.show();
      focusDialog.dismiss();
      // Focus is requested only after the dialog has been shown and dismissed.
      this.webView.requestFocus();
    }
  }
  
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    // The interceptor may therefore see one URL twice: once here and once in
    // shouldOverrideUrlLoading.
    if (this.interceptor != null) {
      // The interceptor's answer is ignored here; loading always continues.
      this.interceptor.shouldOverrideUrl(url);
    }
    super.onPageStarted(view, url, favicon);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // A true answer from the interceptor stops the web view from loading the URL.
    if ((this.interceptor != null) && (this.interceptor.shouldOverrideUrl(url))) {
      return true;
    }
    // Falls back to the default behaviour, which lets the web view load the URL itself.
    return super.shouldOverrideUrlLoading(view, url);
  }
}
