/*
 * Opens a web page inside the app. The URL comes from a string resource in which the
 * uuidPlaceholder token is replaced by the stored UUID preference. A TimeoutProgressDialog is
 * shown and handed, with the view, to a WebPageViewClient.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.ui.TimeoutProgressDialog;

public class WebPageActivity extends BaseToolbarActivity
{

    private final String uuidPlaceholder = "${uuid}";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(LayoutIds.webPage);
     	
        WebView myWebView = (WebView)this.findViewById(ViewIds.webView);
        WebSettings ws = myWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        myWebView.requestFocusFromTouch();
        myWebView.setWebViewClient(new WebViewClient());

        String pageUrlKey = getString(StringIds.webPageUrl);
       
	 	String uuid = Prefs.getString(PrefKey.SP_UUID_KEY);
        // Every occurrence of the token is replaced; a URL ending "?id=${uuid}" gets the stored
        // value in its place.
        String urlForViewing = pageUrlKey.replace(uuidPlaceholder, uuid);
	 	
        myWebView.loadUrl(urlForViewing);

        final TimeoutProgressDialog progressDialog = new TimeoutProgressDialog(this);
        progressDialog.setMessage(getString(StringIds.loadingMessage));
        progressDialog.setTitle(getString(StringIds.loadingTitle));
        progressDialog.show();

        // This client replaces the plain WebViewClient set earlier.
        myWebView.setWebViewClient(new WebPageViewClient(this, progressDialog, myWebView));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and doesn't step back through web history here, then passes
        // the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }


}
