/*
 * When the engine finishes initializing, shows the voice screen as ready or not ready according to
 * VocanomManager.listSetIdle.
 */
package com.oblezo.android.pico.voca;

import com.oblezo.android.voice.InitListener;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.android.pico.StringIds;

final class ToggleStateListener implements InitListener {

	final VocaFragment fragment; 
	
	ToggleStateListener(VocaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onInit() {
		// Set: status cleared, main button active, idle hint shown. Unset: not-ready status,
		// button inactive, hint cleared.
		if (VocanomManager.listSetIdle) {
			fragment.setText(fragment.statusText, "");
			fragment.setMainButtonActive(fragment.mainButton, true);
			fragment.setText(fragment.hintText, fragment.resources.getString(StringIds.vocaIdleHint));
		} else {
			fragment.setText(fragment.statusText, fragment.resources.getString(StringIds.vocaNotReadyStatus));
			fragment.setMainButtonActive(fragment.mainButton, false);
			fragment.setText(fragment.hintText, "");			
		}
	}

}
