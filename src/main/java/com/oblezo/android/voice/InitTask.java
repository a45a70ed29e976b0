/*
 * Background task started by VocanomManager.startInitThread. It polls every 50 ms until the engine
 * service is connected, then marks the engine uninitialized with a restart pending. It then
 * initializes the engine and lets onUpdateChanges carry out the restart and notify initListener.
 */
package com.oblezo.android.voice;

import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.log.AppLogger;

final class InitTask implements Runnable {

    @Override
    public final void run() {
        AppLogger.debug("VocanomManager", "Init start");

        while (AcNlpServiceConnection.getInstance().isEngineConnected() == false) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }

        VocanomManager.engineInitialized = false;
        VocanomManager.engineRestartNeeded = true;
        AcNlpServiceConnection.getInstance().initACNLP();
        VocanomManager.onUpdateChanges();
    }
}
