/*
 * Loads a page into a WebView and tracks each attempt. refreshAbout clears the retry counter and
 * loads the page. AboutWebViewClient clears the refreshing flag when a page finishes and calls
 * onLoadFailed on an error. onLoadFailed starts a background thread running UPCAboutDelayRunnable,
 * guarded by refreshLock. retryRefresh and onRefreshTimeout both post their work to the UI thread,
 * so they can be called from that background thread, and the fields below are shared between the
 * two threads.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.oblezo.ui.GuiUtils;

/**
 * About page of the UPC build, loaded from the about URL; a failed load is tried again every four
 * seconds (UPCAboutDelayRunnable), and the refresh button loads it anew (UPCAboutClickListener).
 */
public class UPCAboutContentActivity extends BaseToolbarActivity {

    /**
     * True from refreshAbout until a page finishes or onRefreshTimeout ends the attempt.
     */
    boolean refreshing = false;
    /**
     * Set to 0 on each refreshAbout and raised by retryRefresh, so it counts only the retries of
     * the current refresh.
     */
    int retryCount = 0;
    /** Set while a retry waits, so that failures during the wait start no second one. */
    Boolean refreshLock = false;
    private WebView webView;

    /**
     * Used by onCreate for the first load; zeroing retryCount here makes each new refresh count
     * its retries from scratch.
     */
    static void refreshAbout(UPCAboutContentActivity activity) {
        activity.refreshing = true;
        activity.retryCount = 0;
        activity.loadContent();
    }

    static void retryRefresh(UPCAboutContentActivity activity) {
        activity.retryCount++;
        // Posted to the UI thread because the WebView may only be used there, and the caller may
        // be another thread.
        activity.runOnUiThread(new UPCAboutRefreshRunnable(activity));
    }

    final void loadContent() {
        webView.loadUrl(getString(StringIds.urlAbout));
    }

    final void onRefreshTimeout() {
        refreshing = false;
        // The toast is posted to the UI thread for the same reason, after refreshing has been
        // cleared.
        runOnUiThread(new UPCAboutTimeoutRunnable(this));
    }

    /** The page did not load: try again after a pause, unless a retry already waits. */
    final void onLoadFailed() {
        synchronized (refreshLock) {
            if (refreshLock) {
                return;
            }
            refreshLock = true;
        }
        // The pause runs on its own thread, so the UI thread is not blocked while it waits.
        new Thread(new UPCAboutDelayRunnable(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.upcAboutLayout);
        webView = (WebView) findViewById(ViewIds.aboutWebView);
        webView.setWebViewClient(new AboutWebViewClient(this));
        ((Button) findViewById(ViewIds.aboutRefreshButton)).setOnClickListener(new UPCAboutClickListener(this));
        // The first load takes the same path as a manual refresh.
        refreshAbout(this);
    }

    /** Ends the refresh when the page has loaded, and retries when it failed. */
    static final class AboutWebViewClient extends WebViewClient {
        final UPCAboutContentActivity activity;

        AboutWebViewClient(UPCAboutContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.refreshing = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This is the older four-argument form of onReceivedError; every error it reports goes
            // to onLoadFailed, which starts at most one waiting retry.
            activity.onLoadFailed();
        }
    }

    /** Tells the user that the page could not be loaded. */
    static final class UPCAboutTimeoutRunnable implements Runnable {
        final UPCAboutContentActivity activity;

        UPCAboutTimeoutRunnable(UPCAboutContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the UI thread, where toasts must be shown.
            GuiUtils.showToast(activity, activity.getString(StringIds.actionFailed));
        }
    }
}
