/*
 * Resets the direct call screen, setting the status text to 0 and stopping the pulse animation,
 * whose background must be an AnimationDrawable.
 */
package com.oblezo.android.pico.voca;

import android.graphics.drawable.AnimationDrawable;

final class ResetDisplayRunnable implements Runnable {

	final DirectYourCallActivity activity;
	
	ResetDisplayRunnable(DirectYourCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.statusText.setText("0");
		((AnimationDrawable) activity.pulseImage.getBackground()).stop();
	}
}
