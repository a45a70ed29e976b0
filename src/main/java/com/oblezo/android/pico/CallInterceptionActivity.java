/*
 * Handles a dial intent whose data URI holds a phone number. It clears the force-next-call-to-GSM
 * preference, strips spaces, dashes and brackets from the number, and rebroadcasts it. The
 * broadcast uses the action com.android.intent.outgoingcall with EXTRA_PHONE_NUMBER, and the
 * activity then finishes.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

public class CallInterceptionActivity extends Activity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.aI);
		AppLogger.debug("CallInterceptionActivity", "call catched send to call reciver");
		Intent i = new Intent();
		
		// Reset before parsing, so the preference is cleared even when the number cannot be read.
		Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, false);
		String number;
		
		try {
			// Example: "tel:(03) 555-1234" yields "035551234"; an intent with no data throws here
			// and the activity finishes without broadcasting.
			number = getIntent().getData().getSchemeSpecificPart()
					.replace(" ", "").replace("-", "")
					.replace("(", "").replace(")", "")
					.replace("{", "").replace("}", "")
					.replace("[", "").replace("]", "");
		} catch (Exception e) {
			
			AppLogger.error("CallInterceptionActivity", "oops " + e);
			finish();
			return;
		}
		AppLogger.debug("CallInterceptionActivity", "phoneNumber " + number);
		i.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		i.setAction("com.android.intent.outgoingcall");
		sendBroadcast(i);
		finish();

	}
	
	
}
