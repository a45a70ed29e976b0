/*
 * Binder callback that receives call-quality reports from the media service and passes the qos
 * level and score to the activity's handler.
 */
package com.oblezo.android.pico;

import com.oblezo.android.media.service.IQosCallback$Stub;
import com.oblezo.log.AppLogger;

final class QosReportCallback extends IQosCallback$Stub {
    final ConnectedActivity activity;

    QosReportCallback(ConnectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void QoSReportWrapperCallback(int audioState, int qos, int score) {
        // Stub callbacks arrive on a binder thread, not the main thread. That is why the UI work
        // is posted to the handler instead of being done here.
        AppLogger.debug("Connected", "ConnectedActivity: QoSReportWrapperCallback: " + qos);

        // If the handler is null, the report is dropped after it has been logged.
        if (this.activity.handler == null) return;
        this.activity.handler.post(new QosReportRunnable(this, qos, score));
    }
}
