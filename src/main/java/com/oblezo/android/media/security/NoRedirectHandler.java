/*
 * Redirect handler for HttpClient that never asks to follow a redirect, so 3xx responses reach the
 * caller; getLocationURI is not consulted while isRedirectRequested returns false.
 */
package com.oblezo.android.media.security;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {

    NoRedirectHandler( HttpManager mgr ) {
        manager = mgr;
    }

    public final URI getLocationURI( HttpResponse httpResponse, HttpContext httpContext ) {
        return null;
    }

    public final boolean isRedirectRequested( HttpResponse httpResponse, HttpContext httpContext ) {
        return false;
    }

    final HttpManager manager;
}
