/*
 * Runs when the login web page finishes loading. It makes the WebView background transparent
 * (colour 0), sets retryPending on the activity and cancels the progress dialog.
 */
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

	LoginPageWebViewClient(SBBLoginActivity activity,
			TimeoutProgressDialog dialog,
			WebView webView) {
		this.activity = activity;
		this.dialog = dialog;
		this.webView = webView;
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.setBackgroundColor(0);
		// Once this flag is set, cancelling a dialog through DialogCancelListener no longer sends
		// the user to the signup screen.
		this.activity.retryPending = true;
		this.dialog.cancel();
		// On listed device models, a blank alert dialog is shown and dismissed at once, and then
		// the WebView requests focus.
		if (BaseToolbarActivity.isModelListed()) {
			AlertDialog focusDialog = new AlertDialog.Builder(
					this.activity).create();
			focusDialog.show();
			focusDialog.dismiss();
			this.webView.requestFocus();
		}
	}
}
