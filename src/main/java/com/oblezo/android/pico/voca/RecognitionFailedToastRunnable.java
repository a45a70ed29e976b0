/*
 * Reports a failed match: it shows a long toast with the no-match message through the application
 * context, then cancels recognition. The recognition callback posts it when a contacts result
 * comes back null or empty.
 */
package com.oblezo.android.pico.voca;

import android.widget.Toast;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.voice.VocanomManager;

final class RecognitionFailedToastRunnable implements Runnable {

	final VocaRecognitionCallback callback;
	
	RecognitionFailedToastRunnable(VocaRecognitionCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
    	
		Toast.makeText(AppContext.getContext(), callback.fragment.resources.getString(StringIds.vocaNoMatchMessage), 
			Toast.LENGTH_LONG).show();
		VocanomManager.cancelRecognition();
	}
}
