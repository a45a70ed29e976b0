/*
 * Runs on its own thread after a contact sync. If the engine is initialized, it marks a restart
 * and a contact push as pending and hands them to VocanomManager.onUpdateChanges; otherwise it
 * only logs.
 */
package com.oblezo.android.voice;

import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.log.AppLogger;

final class ChangeTask implements Runnable {

    final VocanomChangeListener listener;

    ChangeTask(VocanomChangeListener cl)
    {
        listener = cl;
    }

    @Override
    public final void run() {

        AcNlpServiceConnection.getInstance().isEngineConnected();

        if(!AcNlpServiceConnection.getInstance().isEngineInitialized()) {
            AppLogger.debug("VocanomManager", "Callback is called before engine is initialized");
        }
        else {

            // Both flags must be set before onUpdateChanges runs, because that method reads and
            // clears them.
            VocanomManager.profileUpdateNeeded = true;
            VocanomManager.engineRestartNeeded = true;

            VocanomManager.onUpdateChanges();
        }
    }
}
