/*
 * Makes the voice button a toggle: a click while the engine is recognizing cancels recognition,
 * and any other click starts listening through the fragment.
 */
package com.oblezo.android.pico.voca;

import android.view.View;

import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.android.voice.VocanomManager;

final class VoiceButtonClickListener implements View.OnClickListener {

	final VocaFragment fragment;
	
	VoiceButtonClickListener(VocaFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public void onClick(View v) {
		// Cancel the recognizing mode, otherwise start listening
		if (AcNlpServiceConnection.getInstance().isInRecognizeState()) 
		{
			VocanomManager.cancelRecognition();
		} else
		{
			fragment.startListening();
		}
	}
}
