/*
 * Runs once, the register delay after a network change. It marks the timer finished. If the device
 * is still on the SSID recorded at start, and no response has arrived or the last one fails
 * isValidResponse, it passes the current network to handleCurrentNetwork.
 */
package com.oblezo.android.pico.net;

import com.oblezo.log.AppLogger;

import java.util.TimerTask;

final class NetworkChangeTimerTask extends TimerTask {
    final WifiBlockManager blockManager;
    
    NetworkChangeTimerTask(WifiBlockManager mgr) {
        super();
        this.blockManager = mgr;
    }
    @Override
    public final void run() {
        blockManager.timerFinished = true;
        AppLogger.debug("WifiManagmentManager", "Timer finished");
        if (blockManager.currentSsid != null && blockManager.currentSsid.equals(WifiBlockManager.getCurrentSsid())) {
            if (blockManager.lastResponse == null || !blockManager.lastResponse.isValidResponse()) {
                blockManager.handleCurrentNetwork();
            }
        } else {
            AppLogger.debug("WifiManagmentManager", "not the same network");
        }
    }


}
