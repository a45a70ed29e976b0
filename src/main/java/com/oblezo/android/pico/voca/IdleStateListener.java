/*
 * On each update, puts the voice screen in its idle state: the status text is cleared, the main
 * button is active and the idle hint shows.
 */
package com.oblezo.android.pico.voca;

import com.oblezo.android.voice.UpdateListener;
import com.oblezo.android.pico.StringIds;

final class IdleStateListener implements UpdateListener {

	final VocaFragment fragment;
	
	IdleStateListener(VocaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onUpdate() {
		fragment.setText(fragment.statusText, "");
		fragment.setMainButtonActive(fragment.mainButton, true);
		fragment.setText(fragment.hintText, fragment.resources.getString(StringIds.vocaIdleHint));
	}
}
