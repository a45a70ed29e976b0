/*
 * Handles one call-quality report on the activity's handler thread. When the call-quality settings
 * are present and enabled, it picks the indicator icon, refreshes the call details, and may show a
 * warning. Separately, whenever the settings are present, it counts poor scores in a row and, once
 * the count reaches a limit, turns Wi-Fi off if GSM service is available. The counter lives on the
 * activity and is also reset by the connectivity listener. The last warning time is stored in
 * preferences and shared with the warning's dismiss button.
 */
package com.oblezo.android.pico;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkUtils;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.config.SdkSettings;

import java.util.Date;

final class QosReportRunnable implements Runnable {
    final QosReportCallback outer;
    final int qos;
    final int qosScore;

    QosReportRunnable(QosReportCallback outer, int qos, int qosScore) {
        this.outer = outer;
        this.qos = qos;
        this.qosScore = qosScore;
    }

    @Override
    public final void run() {
        AppLogger.debug("Connected", "QOS " + qos);

        CmsSettings.getInstance();

        // Settings can be null, and both parts below check for that. The icon and warning part
        // also requires the settings to be enabled.
        SdkSettings callQualitySettings = CmsSettings.getCallQualitySettings();

        if ((callQualitySettings != null) && (callQualitySettings.isEnabled())) {
            // Levels from -1 exclusive up to threadCount - 1 inclusive count as poor. For example,
            // a threadCount of 3 gives a maximum of 2, so qos 0, 1 or 2 can warn, while 3 and -1
            // cannot.
            int maxQosLevel = callQualitySettings.getThreadCount() - 1;
            boolean showErrorMessage = qos != -1 && qos <= maxQosLevel;

            if (showErrorMessage) {
                Date currentDate = new Date();
                long currentDto = currentDate.getTime();
                long lastErrorMessageDto = Prefs.getLong(PrefKey.LAST_QOS_ERROR_MESSAGE_TIME);
                long timeoutMillis = callQualitySettings.getTimeoutSeconds() * 1000;
                // A warning shows only if more than the timeout has passed since the stored time.
                // With a timeout of 30 s and the last warning at time T, a report at T+20000 ms is
                // suppressed. A report at T+30001 ms shows the warning and stores its own time.
                if (lastErrorMessageDto + timeoutMillis < currentDto) {
                    Prefs.setLong(PrefKey.LAST_QOS_ERROR_MESSAGE_TIME, currentDto);
                } else {
                    showErrorMessage = false;
                }
            }

            int roundDrawible = DrawableIds.qos_indicator_default;
            // Levels 1 to 3 each have their own indicator icon, and any other value, including -1,
            // keeps the default icon.
            switch (qos) {
                case 1:
                    roundDrawible = DrawableIds.qos_indicator_level1;
                    break;
                case 2:
                    roundDrawible = DrawableIds.qos_indicator_level2;
                    break;
                case 3:
                    roundDrawible = DrawableIds.qos_indicator_level3;
            }

            // The icon is stored only while the adapter exists, and the details are refreshed so
            // the new icon appears.
            if (this.outer.activity.callListAdapter != null) {
                this.outer.activity.callListAdapter.qosIconResId = roundDrawible;
                this.outer.activity.refreshDetails();
            }

            if (showErrorMessage) {
                // Any open dialog is cancelled before the warning is shown, so the warning does
                // not stack on another dialog.
                this.outer.activity.cancelDialog();
                ConnectedActivity.showCallWarningDialog(this.outer.activity);
            }
        }

        ConnectedActivity activity = this.outer.activity;
        int score = this.qosScore;
        SdkSettings callQualitySettings1 = callQualitySettings;
        // This part needs only non-null settings, so handover counting runs even when the warning
        // check above is disabled.
        if (callQualitySettings1 == null) {
            return;
        }

        AppLogger.debug("Connected",
            "callQualitySettings.getCallHandoverRetries(): "
                + callQualitySettings1.maxConnections);

        // Counting happens only during an active session and with a positive limit, so a limit of
        // 0 turns handover off.
        if (PhoneCommands.hasActiveSession() &&
            callQualitySettings1.maxConnections > 0) {

            AppLogger.debug("Connected",
                "callQualitySettings.getCallHandoverThreshold():"
                    + callQualitySettings1.pollIntervalSeconds);
            AppLogger.debug("Connected",
                "callHandoverRetries: "
                    + activity.callHandoverRetries);
            AppLogger.debug("Connected",
                "qosScore: " + score);

            // A score at or below the threshold adds one. A better score resets the count to 0.
            // For example, with a threshold of 40 and a limit of 3, the scores 35, 30 and 38 give
            // counts of 1, 2 and 3 and trigger the switch. A 45 anywhere in that run would reset
            // the count.
            if (score <= callQualitySettings1.pollIntervalSeconds) {
                activity.callHandoverRetries += 1;
            } else {
                activity.callHandoverRetries = 0;
            }


            // Too many poor-quality reports in a row: turn Wi-Fi off so the call can move to GSM
            if (activity.callHandoverRetries >= callQualitySettings1.maxConnections) {

                // The count is reset before the network check, so the next run of poor scores
                // starts again from 0 whether or not Wi-Fi is turned off.
                activity.callHandoverRetries = 0;

                ConnectivityManager cm = (ConnectivityManager)
                    AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                int networkType = NetworkUtils.getNetworkTypeInt(cm);

                // Wi-Fi is turned off only when GSM service is
                // also available.
                boolean wifiEnabled = networkType == ConnectivityManager.TYPE_WIFI;

                AppLogger.debug("Connected", "Wifi enabled: " + wifiEnabled);

                boolean gsmServiceEnabled = PhApp.isGSMServiceAvailable();
                AppLogger.debug("Connected", "GSM service enabled: " + gsmServiceEnabled);
                if (wifiEnabled && gsmServiceEnabled) {
                    WifiManager wifiManager = (WifiManager) AppContext.getContext()
                        .getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(false);
                }
            }
        }
    }
}
