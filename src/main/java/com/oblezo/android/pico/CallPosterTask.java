package com.oblezo.android.pico;

/**
 * Posted to the UI thread after an update; does nothing.
 */
final class CallPosterTask implements Runnable {

	/**
	 * Run on the handler's thread; the body is empty, so posting it has no visible effect.
	 */
	final CallActivityPoster parent;
	
	CallPosterTask(CallActivityPoster parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
	}
}
