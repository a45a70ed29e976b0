/*
 * Singleton listener for mobile data connection changes. getInstance creates the instance and
 * caches the TelephonyManager. startListen and stopListen register and unregister it for
 * data-state events. Each event notifies recent callbacks and updates the activity tracker with
 * the current login state. isSlowNetwork reads the same cached TelephonyManager, so getInstance
 * must run before it.
 */
package com.oblezo.android.pico.receivers;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.log.AppLogger;

public final class PhoneDataStateListener extends PhoneStateListener {

    //<editor-fold desc="Singleton & creator">

    private static PhoneDataStateListener instance;

    /**
     * The TelephonyManager is looked up only on the first call, together with creating the
     * instance.
     */
    public static PhoneDataStateListener getInstance() {
        if (instance == null) {
            instance = new PhoneDataStateListener();
            telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }

        return instance;
    }

    private PhoneDataStateListener() {
    }

    //</editor-fold>

    private boolean listening;

    private static TelephonyManager telephonyManager;

    /**
     * The listed 3G-family types and LTE count as fast. Every other type, including unknown and 2G
     * types such as EDGE, returns true.
     */
    public static boolean isSlowNetwork() {
        switch (telephonyManager.getNetworkType()){
            case TelephonyManager.NETWORK_TYPE_UMTS: //3g
            case TelephonyManager.NETWORK_TYPE_EVDO_0: //3g
            case TelephonyManager.NETWORK_TYPE_EVDO_A: //3g
            case TelephonyManager.NETWORK_TYPE_HSDPA: //3g
            case TelephonyManager.NETWORK_TYPE_HSUPA: //3.75g
            case TelephonyManager.NETWORK_TYPE_HSPA:   //3.5g
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:   //3.5g
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return false;
        }

        return true;
    }

    public final void startListen() {
        if (!listening) {
            listening = true;
            AppLogger.debug("MVPhoneDataStateListener", "startListen");
            telephonyManager.listen(this, LISTEN_DATA_CONNECTION_STATE);
        }
    }

    /**
     * Unregisters even when not listening, and clears the flag so a later startListen registers
     * again.
     */
    public final void stopListen() {
        listening = false;
        AppLogger.debug("MVPhoneDataStateListener", "stopListen");
        telephonyManager.listen(this, LISTEN_NONE);
    }

    @Override
    public final void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);

        // The state value is not inspected; any data-state change triggers the same refresh.
        CallbackRegistry.notifyRecent();
        ActivityTracker.trackActivity();
        ActivityTracker.updateLoginState(PhoneCommands.isLoggedIn());
    }
}
