/*
 * Turns off redirect following: no redirect is ever requested, so a 3xx response reaches
 * JsonHttpClient's caller, and checkStatus lets it through because it is below 400.
 */
package com.ixlator.android.cmms;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {

	final JsonHttpClient client;
	
	NoRedirectHandler(final JsonHttpClient client) {
		this.client = client;
	}

	public final URI getLocationURI(final HttpResponse response, final HttpContext context) {
		return null;
	}

	public final boolean isRedirectRequested(final HttpResponse response, final HttpContext context) {
		return false;
	}
}
