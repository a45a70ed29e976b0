/*
 * Shows an OAuth authorize page in a WebView and breaks redirect URLs back into parts. onCreate
 * builds the authorize URL from the static authorizeParams and loads it with JavaScript enabled,
 * and PortalWebViewClient receives the page events. parseAuthorizeUrl and parseAccessUrl turn
 * recognised redirects into an OAuthUrl holding the base, the path and a query map. The progress
 * dialog is shown and dismissed by runnables posted on the handler created in onCreate. Pressing
 * back ends the login and logs out instead of going back a page.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.logout.LogoutManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GVTPortalActivity extends BaseToolbarActivity
{
    /**
     * Static and shared by every instance: authorizeParams becomes the query of each page onCreate
     * loads, so a change here affects all later loads.
     */
    public static HashMap authorizeParams;
    public static HashMap tokenParams;
    static boolean authorized;
    ProgressDialog progressDialog;
    WebView webView;
    private Handler handler;
    String pendingUrl;
    volatile Object lock;
    
    static {
        GVTPortalActivity.authorized = false;
        (GVTPortalActivity.authorizeParams = new HashMap()).put("response_type", "code");
        GVTPortalActivity.authorizeParams.put("client_id", "YOUR_CLIENT_ID");
        GVTPortalActivity.authorizeParams.put("redirect_uri", "http://redirect.example/OauthClient/authorize");
        (GVTPortalActivity.tokenParams = new HashMap()).put("grant_type", "code");
        GVTPortalActivity.tokenParams.put("redirect_uri", "http://redirect.example/OauthClient/access");
    }
    
    public GVTPortalActivity() {
        super();
        pendingUrl = null;
        lock = new Object();
    }
    
    public static String buildUrl(final OAuthUrl oAuthUrl) {
        final String url = oAuthUrl.url;
        final String request = oAuthUrl.request;
        final HashMap params = oAuthUrl.params;
        final StringBuilder sb = new StringBuilder(url);
        sb.append("/");
        sb.append(request);
        sb.append("?");
        String s;
        if (params != null && !params.isEmpty()) {
            for (final Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                final String key = (String)entry.getKey();
                final String value = (String)entry.getValue();
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            final StringBuilder logMessage = new StringBuilder("url request = ");
            logMessage.append(sb.toString());
            s = sb.toString();
        }
        else {
            s = null;
        }
        return s;
    }
    
    private OAuthUrl parseUrl(final String s) throws UrlParseException {
        final OAuthUrl oAuthUrl = new OAuthUrl(this);
        String str = "";
        int n = 0;
        String replace;
        if (s.startsWith("http://")) {
            replace = s.replace("http://", "");
            n = "http://".length();
        }
        else {
            replace = str;
            if (s.startsWith("https://")) {
                replace = s.replace("https://", "");
                n = "https://".length();
            }
        }
        final int index = replace.indexOf("/");
        oAuthUrl.url = s.substring(0, n + index);
        final int queryStart = s.indexOf("?");
        oAuthUrl.request = s.substring(index + n + 1, queryStart);
        final String[] split = s.substring(queryStart + 1, s.length()).split("&");
        if (split == null) {
            throw new UrlParseException();
        }
        final HashMap params = new HashMap();
        for (int i = 0; i < split.length; ++i) {
            // split("=") drops trailing empty strings, so "x=" and "x" both have fewer than two
            // parts and throw. For "a=b=c" only "b" is kept as the value.
            final String[] pair = split[i].split("=");
            if (pair == null || pair.length < 2) {
                throw new UrlParseException();
            }
            // If a key repeats, the later pair overwrites the earlier one.
            params.put(pair[0], pair[1]);
        }
        oAuthUrl.params = params;
        oAuthUrl.toString();
        return oAuthUrl;
    }
    
    /**
     * The match ignores case but split does not, so the prefix must appear in its exact case or
     * UrlParseException is thrown. The URL is rebuilt from the prefix plus the text after its
     * first occurrence, which drops anything before the prefix. Returns null when the prefix is
     * absent.
     */
    protected final OAuthUrl parseAccessUrl(final String s) throws UrlParseException {
        OAuthUrl oAuthUrl;
        if (s.toLowerCase().contains("http://redirect.example/OauthClient/access".toLowerCase())) {
            final String[] split = s.split("http://redirect.example/OauthClient/access");
            if (split.length < 2) {
                throw new UrlParseException();
            }
            oAuthUrl = this.parseUrl("http://redirect.example/OauthClient/access" + split[1]);
        }
        else {
            oAuthUrl = null;
        }
        return oAuthUrl;
    }
    
    /**
     * Returns null unless the authorize redirect prefix appears somewhere in s, in any case. When
     * it matches, the whole string is parsed, not just the part from the prefix on.
     */
    protected final OAuthUrl parseAuthorizeUrl(final String s) throws UrlParseException {
        OAuthUrl url = null;
        if (s.toLowerCase().contains("http://redirect.example/OauthClient/authorize".toLowerCase())) {
            url = this.parseUrl(s);
        }
        return url;
    }
    
    /**
     * Only posts DismissProgressRunnable. Before onCreate creates the handler, nothing happens.
     */
    protected final void openTCScreen() {
        if (this.handler != null) {
            this.handler.post(new DismissProgressRunnable(this));
        }
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutIds.portalActivity);
        this.handler = new Handler();
        this.webView = (WebView)this.findViewById(ViewIds.portalWebView);
        this.webView.setWebViewClient(new PortalWebViewClient(this));
        if (this.handler != null) {
            this.handler.post(new ShowProgressRunnable(this));
        }
        final OAuthUrl oAuthUrl = new OAuthUrl(this);
        oAuthUrl.url = "https://oauth-provider.example/OauthProvider";
        oAuthUrl.request = "authorize";
        oAuthUrl.params = GVTPortalActivity.authorizeParams;
        final String buildUrl = buildUrl(oAuthUrl);
        // JavaScript is enabled before loadUrl so that the first page already runs its scripts.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(buildUrl.toString());
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean b = true;
        // Back closes the login through the LoginHandler singleton's listener and logs out. It
        // returns true, so the key is consumed here.
        if (n == KeyEvent.KEYCODE_BACK) {
            LoginHandler.getInstance().getListener().closeLogin();
            LogoutManager.logout(b);
        }
        else {
            b = super.onKeyDown(n, keyEvent);
        }
        return b;
    }
}
