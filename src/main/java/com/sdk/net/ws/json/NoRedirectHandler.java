/*
 * Turns off automatic redirects for clients built by JsonManager: every response is reported as
 * needing no redirect, so 3xx responses reach the caller unchanged.
 */
package com.sdk.net.ws.json;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {

    NoRedirectHandler(JsonManager manager) {
        this.owner = manager;
    }

    final JsonManager owner;

    public final URI getLocationURI(HttpResponse response, HttpContext context) {
        return null;
    }

    public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        return false;
    }
}
