/*
 * Receives QoS report callbacks from the media service binder and passes each row, column and
 * value unchanged to the static UI callback on AudioRTPSession. A report is dropped when no UI
 * callback is set.
 */
package com.oblezo.android.media;

import android.os.RemoteException;

import com.oblezo.android.media.service.IQosCallback;
import com.oblezo.android.media.service.IQosCallback$Stub;
import com.oblezo.log.AppLogger;

final class QosCallbackForwarder extends IQosCallback$Stub {
    final AudioRTPSession session;

    QosCallbackForwarder(AudioRTPSession session) {
        super();
        this.session = session;
    }

    @Override
    public final void QoSReportWrapperCallback(int reportRow, int reportColumn, int reportValue) throws RemoteException {
        // Only the column index is logged.
        AppLogger.debug("RTP", "AudioRTPSession: QoSReportWrapperCallback: " + reportColumn);
        if (AudioRTPSession.uiQosCallback != null) {
            AudioRTPSession.uiQosCallback.QoSReportWrapperCallback(reportRow, reportColumn, reportValue);
        }
    }
}
