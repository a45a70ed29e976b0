/*
 * Background step that waits three seconds, then clears the force-next-call-to-GSM flag and turns
 * outgoing call interception on or off to match the login state.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.receivers.OutCallReceiver;
import com.oblezo.log.AppLogger;

final class DelayedGsmDialRunnable
	implements Runnable {

	DelayedGsmDialRunnable() {
	}

	@Override
	public final void run() {
		try {
			// If the wait is interrupted, the stack trace is printed and the reset below runs at
			// once.
			Thread.sleep(3000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		AppLogger.debug("PicoUtils", "dialGsmNumber setCallInterceptionIntentFilter enable");

		Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, false);
		OutCallReceiver.setCallInterceptionEnabled(PhoneCommands.isLoggedIn());
	}
}
