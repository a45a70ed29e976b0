/*
 * Sends the user to chat: when signed in with SipPhoneService running, it marks the app ACTIVE and
 * opens the XMPP recents tab; otherwise it starts SplashActivity. Either way it finishes at once
 * without showing a layout.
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
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

public class ChatIntentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN) && SipPhoneService.running) {
			LoginManager.applyAppState(AppState.ACTIVE);
			PicoStartTab.startTab(StartTabType.XMPP_RECENTS, null);
		} else {
			startActivity(new Intent(this, SplashActivity.class));
		}
		finish();
	}
}
