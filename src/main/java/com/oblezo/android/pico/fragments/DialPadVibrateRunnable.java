/*
 * Gives a short vibration for a key press when the ringtone controller reports vibration enabled.
 */
package com.oblezo.android.pico.fragments;

import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.infra.VibrateMode;

final class DialPadVibrateRunnable implements Runnable {
	final DialPadFragment	fragment;

	DialPadVibrateRunnable(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (RingtoneController.getVibrateMode(fragment.getActivity()) == VibrateMode.VIBRATE_ENABLED) {
			// The vibration lasts 40 milliseconds.
			fragment.vibrator.vibrate(40L);
		}
	}
}
