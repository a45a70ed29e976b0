/*
 * Writes duration minus the tick index into the countdown view, unless the countdown was cancelled
 * before this tick ran.
 */
package com.oblezo.android.pico.voca;

final class CountdownTickRunnable implements Runnable {

	final CountdownRunnable countdown;
	final int tick;
	
	CountdownTickRunnable(CountdownRunnable countdown, int tick) {
		this.countdown = countdown;
		this.tick = tick;
	}

	@Override
	public void run() {
		if (!countdown.cancelled) {
			countdown.countdownView.setText(String.valueOf(countdown.duration-tick));
		}
	}
}
