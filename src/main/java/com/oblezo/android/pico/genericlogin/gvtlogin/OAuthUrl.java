/*
 * Mutable holder for a URL, a request name and a parameter map, passed to the portal activity's
 * buildUrl. toString appends url, request and every parameter as key=value pairs, and needs params
 * to be non-null.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class OAuthUrl {
	public String url;
	public String request;
	public HashMap params;
	final GVTPortalActivity activity;

	@Override
	public final String toString() {
		String ret = "OAuthUrl:";
		ret += "url=" + this.url + ";";
		ret += "request=" + this.request + ";";

		for (final Map.Entry entry : (Set<Map.Entry>) this.params.entrySet()) {
			ret += (String) entry.getKey() + "=" + (String) entry.getValue() + ";";
		}
		return ret;
	}

	public OAuthUrl(GVTPortalActivity a) {
	super();
        
        this.activity = a;
    }
}
