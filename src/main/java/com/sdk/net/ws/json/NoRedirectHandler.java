package com.sdk.net.ws.json;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {

    NoRedirectHandler(JsonManager paramJsonManager) {
        this.owner = paramJsonManager;
    }

    final JsonManager owner;

    public final URI getLocationURI(HttpResponse paramHttpResponse, HttpContext paramHttpContext) {
        return null;
    }

    public final boolean isRedirectRequested(HttpResponse paramHttpResponse, HttpContext paramHttpContext) {
        return false;
    }
}
