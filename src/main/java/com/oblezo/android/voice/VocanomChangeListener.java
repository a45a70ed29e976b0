/*
 * Sync-completion listener that VocanomManager.startEngine registers with BaseSyncContacts. On
 * each finished sync it logs whether the engine is connected and initialized. It then starts a
 * ChangeTask on a new thread, which performs the restart and contact push away from the calling
 * thread.
 */
package com.oblezo.android.voice;

import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.android.pico.sync.SyncDoneListener;
import com.oblezo.log.AppLogger;

final class VocanomChangeListener implements SyncDoneListener {
    @Override
    public final void onSyncDone() {
        AppLogger.debug("VocanomManager", "onChange vocacallback");
        AppLogger.debug("VocanomManager", "isEngineConnected: " + AcNlpServiceConnection.getInstance().isEngineConnected());
        AppLogger.debug("VocanomManager", "isEngineInitialized: " + AcNlpServiceConnection.getInstance().isEngineInitialized());

        Thread changeThread = new Thread(new ChangeTask(this));
        changeThread.start();
    }
}
