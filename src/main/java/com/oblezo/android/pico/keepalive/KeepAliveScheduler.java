package com.oblezo.android.pico.keepalive;

import java.util.Timer;

/**
 * The Class KeepAliveScheduler periodically sends the server KeepAlive request
 * using a Timer.
 */
public final class KeepAliveScheduler {
	
	/** The delay in seconds before a failed KeepAlive request is sent again. */
	int                   delaySeconds = 5;
	
	/** The instance of this singleton. */
	private static KeepAliveScheduler instance;
	
	/** The timer ensures that the server KeepAlive request is
	 * issued at a specified time interval.
	 */
	private        Timer  timer;
	
	/** The time interval between the server KeepAlive requests in seconds. */
	private        int    intervalSeconds;

	/** The listener of the server KeepAlive response that is executed once the server
	 * returns a KeepAlive response.
	 */
	KeepAliveCallback                   listener;
	
	/**
	 * Instantiates a new KeepAliveScheduler. The first instance becomes the
	 * shared instance; later calls update its configuration.
	 *
	 * @param interval the KeepAlive time interval in seconds
	 * @param listener the listener of the CMS response to KeepAlive messages
	 */
	public KeepAliveScheduler(int interval, KeepAliveCallback listener){
		// Make this scheduler a singleton
		if (instance == null)
			instance = this;
		
		// Set up configuration parameters
		instance.intervalSeconds = interval;
		// The listener and interval go to the shared instance, so a scheduler built later replaces
		// the first one's settings rather than holding its own.
		instance.listener = listener;
	}

	/**
	 * Leaves the shared instance untouched; interval stays 0 and listener null unless set
	 * elsewhere.
	 */
	public KeepAliveScheduler() {
	}

	/**
	 * Returns null until the two-argument constructor has run once.
	 */
	public static synchronized KeepAliveScheduler getInstance() {
		return instance;
	}
	
	/**
	 * Cancelling discards the timer, since a cancelled Timer cannot be scheduled again; clearing
	 * the field lets start() create a new one.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public void start() {
		// Seconds become milliseconds, e.g. 60 gives 60000. The first request waits one full
		// interval, not zero.
		final long interval = intervalSeconds * 1000;
		
		// Calling start() twice while running schedules nothing extra.
		if (timer == null) {
			timer = new Timer();
			timer.schedule (new KeepAliveTask (this), interval, interval);
		}
	}
}
