/*
 * Shows the listening hint and starts the listening animation when run. The recognition callback
 * posts it to the fragment's handler.
 */
package com.oblezo.android.pico.voca;

import com.oblezo.android.pico.StringIds;

final class ListeningStatusRunnable implements Runnable {

	final VocaRecognitionCallback callback;
	
	ListeningStatusRunnable(VocaRecognitionCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
        callback.fragment.setText(callback.fragment.hintText, callback.fragment.resources.getString(StringIds.vocaListeningHint));
        callback.fragment.startListeningAnimation();
	}
}
