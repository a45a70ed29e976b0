/*
 * Opens the dialpad tab to start a call from the native dialer: it marks PhApp as called from the
 * native caller, passes the number from PhApp's static field as RemoteUID with StartCall true, and
 * logs any Throwable rather than letting it escape. The incoming intent itself is not read.
 */
package com.oblezo.android.pico.intentservice;

import android.content.Intent;
import android.os.Bundle;

import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.log.AppLogger;

public class DialerService extends WakefulIntentService {
    public DialerService() {
        super("DialerService");
    }

    @Override
    public final void handleIntentWork(Intent intent) {
        try {
            PhApp.isFromNativeCaller = true;
            AppLogger.debug("DialerService", "DialerService " + PhApp.natvieCallPhoneNumber);
            Bundle data = new Bundle();
            data.putString("RemoteUID", PhApp.natvieCallPhoneNumber);
            data.putBoolean("StartCall", true);

            PicoStartTab.startTab(StartTabType.DIALPAD, data);
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("DialerService", "start activity error", e);
        }
    }
}
