/*
 * Stops the fragment's listening when run, so a recognition callback can post this step to the
 * fragment's handler.
 */
package com.oblezo.android.pico.voca;

final class FragmentRefreshRunnable implements Runnable {

	final VocaRecognitionCallback callback;
	
	FragmentRefreshRunnable(VocaRecognitionCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.fragment.stopListening();
	}
}
