/*
 * Sends the user to contacts: when signed in with SipPhoneService running, it marks the app ACTIVE
 * and opens the contact list tab; otherwise it starts SplashActivity. It finishes immediately
 * either way.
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

public class ContactIntentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN) && SipPhoneService.running) {
			LoginManager.applyAppState(AppState.ACTIVE);
			PicoStartTab.startTab(StartTabType.CONTACT_LIST, null);
		} else {
			startActivity(new Intent(this, SplashActivity.class));
		}
		finish();
	}
}
