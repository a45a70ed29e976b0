/*
 * Runs when the countdown ends and dials the phone number of the activity's selected number.
 */
package com.oblezo.android.pico.voca;

final class CountdownFinishRunnable implements Runnable {

	final CountdownRunnable countdown;
	
	CountdownFinishRunnable(CountdownRunnable countdown) {
		this.countdown = countdown;
	}
	
	@Override
	public void run() {
		countdown.activity.dialNumber(countdown.activity.selectedNumber.getPhoneNumber());
	}
}
