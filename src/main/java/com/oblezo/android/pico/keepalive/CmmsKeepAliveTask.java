/*
 * A TimerTask that runs one keep-alive round. When the data policy and the connection allow it,
 * the task renews the session through CmmsApi. If the first answer is null, it retries once after
 * a wait, then hands the result to the manager's listener. The wait length is read from
 * CmsSettings and written back into manager.intervalSeconds, which is state shared with the
 * manager. If the policy or the connection forbids the request, the round does nothing and the
 * listener is not called.
 */
package com.oblezo.android.pico.keepalive;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.KeepAliveResponse;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.intentservice.ConnectivityService;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

import java.util.TimerTask;

/**
 * One keep-alive round, run on the Timer thread, with a single retry after a delay.
 */
final class CmmsKeepAliveTask extends TimerTask {
    /**
     * Owner of the shared retry interval and of the listener that receives each response.
     */
    final CmmsKeepAliveManager manager;

    CmmsKeepAliveTask(CmmsKeepAliveManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            // check that the data policy allows the request
            if (!NetworkUtils.hasDataPolicy() || NetworkUtils.isPolicyAllowed(AppSettings.getDataPolicy())) {
                ConnectivityManager connManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // check connection is OK
                if (ConnectivityService.isConnectionAllowed(connManager)) {
                    // A null result counts as a failed attempt and triggers the single retry
                    // below.
                    KeepAliveResponse response = CmmsApi.renewSession();
                    // Example: a resubmit interval of 10 sets intervalSeconds to 10, and the task
                    // sleeps 10 * 1000 = 10000 ms before trying again.
                    if (response == null) {
                        try {
                            // A resubmit interval of -1 keeps the current value, which starts at 5
                            // seconds.
                            manager.intervalSeconds = CmsSettings.getInstance().getCmsKeepAliveResubmitInterval() == -1 ? manager.intervalSeconds : CmsSettings.getInstance().getCmsKeepAliveResubmitInterval();
                            // Blocks the Timer thread, delaying later scheduled runs by the same
                            // time.
                            Thread.sleep(manager.intervalSeconds * 1000); // wait before the second try
                        } catch (Exception e) {
                            // If reading the settings or sleeping fails, the error is logged and
                            // the second try runs at once, without the wait.
                            e.printStackTrace();
                            AppLogger.error("CmmsKeepAlive", "startTimer run error: " + e);

                        }
                        // second try
                        response = CmmsApi.renewSession();
                    }
                    // Response may still be null after the retry; the handler is called
                    // regardless.
                    manager.listener.onKeepAliveResponse(response);
                }
            }
        } catch (Exception e) {
            // Any exception ends only this round; the timer keeps running.
            e.printStackTrace();
        }
    }
}
