/*
 * Forwards the app's foreground and background transitions to AudioIF.uiModeDetectOS as 1 and 0.
 */
package com.ixlator.android.media;

class ForegroundListener implements ForegroundDetectAC.Listener {
	@Override
	public void onBecameForeground () {
		AudioIF.uiModeDetectOS(1);
	}

	@Override
	public void onBecameBackground () {
		AudioIF.uiModeDetectOS(0);
	}
}
