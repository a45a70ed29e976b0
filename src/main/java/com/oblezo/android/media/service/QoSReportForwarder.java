/*
 * Receives QoS reports from the engine, turns the score into a level from 0 to 3, and relays both
 * to every registered callback for that channel. Entries are read from the static
 * AudioEngineService.qosCallbacks list that registration fills.
 */
package com.oblezo.android.media.service;

import android.os.RemoteException;

import com.ixlator.android.media.auxiliary.QoSReportWrapperCallbackAC;
import com.oblezo.log.AppLogger;

import java.util.Iterator;

final class QoSReportForwarder implements QoSReportWrapperCallbackAC {
    
    final AudioEngineService service;

    QoSReportForwarder(final AudioEngineService audioService) {
        this.service = audioService;
    }

    @Override
    public final void QoSReportWrapperCallback(int channel, int latency) {
        AppLogger.debug("AudioEngineService", "QoSReportWrapperCallback: channel " + channel + ", score: " + latency);
        // Map the score to a QoS level from 0 to 3
        int QoSLevel = 0;
        // The thresholds are strict. A score of 76 gives 3, 60 gives 2, 26 gives 1, and exactly 25
        // or anything lower gives 0.
        if (latency > 75) {
            QoSLevel = 3;
        } else if (latency > 50) {
            QoSLevel = 2;
        } else if (latency > 25) {
            QoSLevel = 1;
        }
        Iterator<QoSCallbackEntry> iterator = AudioEngineService.qosCallbacks.iterator();
        while (iterator.hasNext()) {
            QoSCallbackEntry entry = iterator.next();
            // Every entry with this channel is notified, not just the first one found.
            if (entry.channel == channel) {
                try {
                    // The raw score is passed as the third argument next to the derived level.
                    entry.callback.QoSReportWrapperCallback(channel, QoSLevel, latency);
                } catch (RemoteException e) {
                    // A failure with one client is logged and skipped, so the other matching
                    // callbacks still get the report.
                    AppLogger.debug("AudioEngineService", "oops: " + e.getMessage());
                }
            }
        }
    }
}
