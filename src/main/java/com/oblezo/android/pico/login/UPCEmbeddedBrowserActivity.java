/*
 * Shows a help or account web page chosen by the Embedded-Type string extra, which must be the
 * name of an EmbeddedBrowserType constant. JavaScript and zoom are enabled, and
 * EmbeddedWebViewClient handles page loading. A missing or unknown type finishes the activity.
 * Back from the device-delete or service-deactivate page goes back to the matching
 * UPCDialogActivity dialog.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.log.AppLogger;

public class UPCEmbeddedBrowserActivity extends BaseToolbarActivity {

    /**
     * Stays null when the extra cannot be parsed; onKeyDown then falls through to the base class.
     */
    private EmbeddedBrowserType embeddedType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.upcEmbeddedBrowser);
        final WebView mWebView = (WebView) findViewById(ViewIds.embeddedWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new EmbeddedWebViewClient(this));

        String type = getIntent().getStringExtra("Embedded-Type");

        try {
            // valueOf throws NullPointerException for a missing extra and IllegalArgumentException
            // for an unknown name; both are caught below. For example "FULLTC" loads the urlFullTc
            // page.
            embeddedType = EmbeddedBrowserType.valueOf(type);
            switch (embeddedType) {
            case CONTACT_FORM:
                mWebView.loadUrl(getString(StringIds.urlContactForm));
                break;
            case FULLTC:
                mWebView.loadUrl(getString(StringIds.urlFullTc));
                break;
            case HELP_EXCEED_SIP_CLIENTS:
                mWebView.loadUrl(getString(StringIds.urlHelpExceedSipClients));
                break;
            case HELP_NON_SIP_MIGRATIONS:
                mWebView.loadUrl(getString(StringIds.urlHelpNonSipMigrations));
                break;
            case HELP_SETTINGS:
                mWebView.loadUrl(getString(StringIds.urlHelpSettings));
                break;
            case HELP_UNSUPPORTED_VERSION:
                mWebView.loadUrl(getString(StringIds.urlHelpUnsupportedVersion));
                break;
            case HELP_CONNECTION_ERROR:
                mWebView.loadUrl(getString(StringIds.urlHelpConnectionError));
                break;
            case HELP_SIPALG_ERROR:
                mWebView.loadUrl(getString(StringIds.urlHelpSipAlgError));
                break;
            case DELETE_DEVICE:
                mWebView.loadUrl(getString(StringIds.urlDeleteDevice));
                break;
            case SERVICE_DEACTIVATE:
                mWebView.loadUrl(getString(StringIds.urlServiceDeactivate));
                break;
            case HELP_RESET_ERROR:
                mWebView.loadUrl(getString(StringIds.urlHelpResetError));
                break;
            case HELP_DEACTIVATE_SERVICE_ERROR:
                // The error-help types reuse the deactivate and delete pages, but back from them
                // takes the default path instead of reopening a dialog.
                mWebView.loadUrl(getString(StringIds.urlServiceDeactivate));
                break;
            case HELP_DELETE_DEVICE_ERROR:
                mWebView.loadUrl(getString(StringIds.urlDeleteDevice));
                break;
            default:
                break;
            }
        } catch (Exception e) {
            AppLogger.debug("EmbeddedBrowser", "Could not get type from extra: "
                + getIntent().getStringExtra("Embedded-Type"));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean superCallNeeded = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (embeddedType == EmbeddedBrowserType.DELETE_DEVICE) {
                // Reopens the result dialog so the user returns to that choice, and finish removes
                // this browser from the back stack; the key counts as handled.
                startActivity(new Intent(this, UPCDialogActivity.class).putExtra("LOGIN_RESULT", LoginResult.DEVICE_DELETED));
                finish();
            } else if (embeddedType == EmbeddedBrowserType.SERVICE_DEACTIVATE) {
                startActivity(new Intent(this, UPCDialogActivity.class).putExtra("LOGIN_RESULT", LoginResult.SERVICE_DEACTIVATED));
                finish();
            } else {
                superCallNeeded = super.onKeyDown(keyCode, event);
            }
        } else {
            superCallNeeded = super.onKeyDown(keyCode, event);
        }

        return superCallNeeded;
    }
}
