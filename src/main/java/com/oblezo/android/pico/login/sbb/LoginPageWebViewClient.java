package com.oblezo.android.pico.login.sbb;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ui.TimeoutProgressDialog;

final class LoginPageWebViewClient extends WebViewClient {
	final SBBLoginActivity activity;
	final TimeoutProgressDialog dialog;
	final WebView webView;

	LoginPageWebViewClient(SBBLoginActivity paramSBBLoginActivity,
			TimeoutProgressDialog paramTimeoutProgressDialog,
			WebView paramWebView) {
		this.activity = paramSBBLoginActivity;
		this.dialog = paramTimeoutProgressDialog;
		this.webView = paramWebView;
	}

	public void onPageFinished(WebView paramWebView, String paramString) {
		super.onPageFinished(paramWebView, paramString);
		paramWebView.setBackgroundColor(0);
		this.activity.retryPending = true;
		this.dialog.cancel();
		if (BaseToolbarActivity.isModelListed()) {
			AlertDialog localAlertDialog = new AlertDialog.Builder(
					this.activity).create();
			localAlertDialog.show();
			localAlertDialog.dismiss();
			this.webView.requestFocus();
		}
	}
}
