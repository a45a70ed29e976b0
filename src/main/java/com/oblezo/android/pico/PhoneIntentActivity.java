/*
 * Routes a phone launch intent to one of three places. It goes to the call screen class when one
 * is set, to the dialpad tab when the user is signed in and the SIP service is running, and to the
 * splash screen otherwise. It finishes itself in every case, so it leaves no entry behind.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

// Sends the user on to the call screen, the dialpad or the splash screen
public class PhoneIntentActivity extends Activity {


    /**
     * Static and read on each launch; null means there is no call screen to return to.
     */
    public static Class callScreenClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("PhoneIntentActivity", "callScreenClass: " + callScreenClass);
        if (callScreenClass != null) {
            Intent callIntent = new Intent(this, callScreenClass);
            // SINGLE_TOP with REORDER_TO_FRONT brings an existing call screen instance forward
            // instead of stacking a new one.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(callIntent);
        } else if (Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN) && SipPhoneService.running) {
            // Marks the app state active before the dialpad tab is opened.
            LoginManager.applyAppState(AppState.ACTIVE);
            PicoStartTab.startTab(StartTabType.DIALPAD, null);
        } else {
            startActivity(new Intent(this, SplashActivity.class));
        }

        finish();
    }
}
