/*
 * Handles phone call state broadcasts. It reads the "state" extra and skips any value equal to the
 * one kept in PhApp.mLastPhoneCallState, which carries the last state from one broadcast to the
 * next. Ringing and off-hook mark the cellular call active and put the current SIP call on hold.
 * Idle marks it inactive and hangs up when only one call is up.
 */
package com.oblezo.android.pico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;

public class PhApp$ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No extras means there is no state to act on, so the broadcast is logged and ignored.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            AppLogger.debug("App", "PhoneStateListener, bundle = null");
            return;
        }
        String phoneState = bundle.getString("state");
        AppLogger.debug("App", "PhoneStateListener, state = " + phoneState);
        if (phoneState == null) {
            return;
        }
        // The shared field starts as null, so the first non-null state always passes. A repeat,
        // such as two RINGING broadcasts in a row, is dropped.
        if (phoneState.equals(PhApp.mLastPhoneCallState)) {
            AppLogger.debug("App", "PhoneStateListener State is the same as last state");
            return;
        }
        // Store the new state before acting on it, so a repeat of this broadcast is filtered even
        // if one of the calls below throws.
        PhApp.mLastPhoneCallState = phoneState;
        if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            AppLogger.info("App", "PhoneStateListener CALL_STATE_RINGING");
            PhoneCommands.setGsmCallActive(true);
            PhoneCommands.setHoldForDialog(PhoneCommands.getCurrentCallId(), true);
        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            AppLogger.info("App", "PhoneStateListener CALL_STATE_OFFHOOK");
            PhoneCommands.setGsmCallActive(true);
            PhoneCommands.setHoldForDialog(PhoneCommands.getCurrentCallId(), true);
        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            AppLogger.info("App", "PhoneStateListener CALL_STATE_IDLE");
            PhoneCommands.setGsmCallActive(false);
            PhoneCommands.hangupIfSingle();
        }
    }
}
