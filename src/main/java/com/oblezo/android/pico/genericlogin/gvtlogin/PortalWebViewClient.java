/*
 * WebView client that drives the portal login through the WebView. It turns an authorization
 * response into a token request and turns an access response into a stored access token. The token
 * request URL is kept in the activity's pendingUrl. When that page finishes loading, the terms
 * screen opens and the WebView is shown. Load errors and SSL errors also open the terms screen.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblezo.android.pico.prefs.PrefKey;

final class PortalWebViewClient extends WebViewClient {
	final GVTPortalActivity activity;

	@Override
	public final void onLoadResource(final WebView view, final String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);

		// Only the token request page reveals the WebView; other pages finish with no effect here.
		if (url.equals(activity.pendingUrl)) {
			activity.openTCScreen();
			activity.webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		new StringBuilder("onReceivedError: ").append(errorCode)
		.append(" description: ").append(description)
		.append(" failingUrl: ").append(failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
		// After the default handling, a failed load still moves on to the terms screen.
		activity.openTCScreen();
	}

	@Override
	public final void onReceivedHttpAuthRequest(final WebView view,
			final HttpAuthHandler handler, final String host, final String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public final void onReceivedSslError(final WebView view,
			final SslErrorHandler handler, final android.net.http.SslError error) {
		new StringBuilder("onReceivedSslError: ").append(error);
		super.onReceivedSslError(view, handler, error);
		activity.openTCScreen();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		boolean overrideUrlLoading = false;

		OAuthUrl oAuthUrl = null;
		try {
			// A parse failure leaves oAuthUrl null, so the URL is not treated as an authorization
			// response.
			oAuthUrl = activity.parseAuthorizeUrl(url);

		} catch (final UrlParseException e) {
			// do nothing
		}

		if (oAuthUrl != null) {
			// The authorization code is copied into the shared static tokenParams, which then
			// becomes the parameter map of the token request.
			GVTPortalActivity.tokenParams.put("code",
					oAuthUrl.params
					.get("code"));

			oAuthUrl = new OAuthUrl(activity);
			oAuthUrl.url = "https://login.example/token";
			oAuthUrl.request = "access";
			oAuthUrl.params = GVTPortalActivity.tokenParams;

			// generate the url
			activity.pendingUrl = GVTPortalActivity.buildUrl(oAuthUrl);

			// The WebView loads the token URL in place of the authorization redirect.
			view.loadUrl(activity.pendingUrl);

			new StringBuilder("new url = ").append(activity.pendingUrl);

			overrideUrlLoading = true;
		}

		if (!overrideUrlLoading) {
			// check if url is the access url
			try {
				// The access check runs only when the URL was not an authorization response. A
				// parse failure leaves oAuthUrl null, so nothing happens.
				oAuthUrl = activity.parseAccessUrl(url);

			} catch (final UrlParseException e) {
				// do nothing
			}

			if (oAuthUrl != null) {
				final String accessToken = (String) oAuthUrl.params
						.get("access_token");

				// An access URL without a token is still consumed: nothing is stored and the page
				// is not loaded.
				if (accessToken == null || accessToken.equals("")) {

				} else {
					// store the access token
					com.oblezo.android.pico.prefs.Prefs.setString(
							PrefKey.GVT_ACCESS_TOKEN, accessToken);

					// Returning that the login succeeded.
					final LoginHandler handler = LoginHandler.getInstance();
					// The singleton handler's listener gets onRetry with SUCCESS before the portal
					// activity closes.
					handler.getListener().onRetry(
									LoginResult.SUCCESS);

					activity.finish();
				}

				overrideUrlLoading = true;
			}
		}

		// not the end login uri - just load it
		if (!overrideUrlLoading) {
			view.loadUrl(url);
		}
		// Always true: every URL is either loaded here or consumed, so the WebView does not load it again.
		return true;
	}

	PortalWebViewClient(GVTPortalActivity act) {
	super();

        this.activity = act;
    }
}
