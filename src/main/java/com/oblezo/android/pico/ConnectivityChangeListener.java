/*
 * Connectivity listener for the connected-call screen. On any change, connected or not, it resets
 * the activity's handover counter.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.ConnectionListener;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.config.SdkSettings;

final class ConnectivityChangeListener implements ConnectionListener {
    final ConnectedActivity activity;

    ConnectivityChangeListener(ConnectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionChanged(boolean connected) {
        AppLogger.debug("Connected", "Connectivity change connected: " + connected
            + " reset handover retries");
        SdkSettings callQualitySettings = CmsSettings.getInstance().getCallQualitySettings();
        // The counter starts at the negative batch size. With a batch size of 2 it becomes -2, so
        // the QoS runnable needs two extra poor reports before it reaches its maxConnections
        // limit.
        this.activity.callHandoverRetries =
            (0 - callQualitySettings.batchSize);
    }
}
