/*
 * Runs a repeating keep-alive task on a Timer. Settings go into a shared instance.
 */
package com.oblezo.android.pico.keepalive;

import java.util.Timer;

public final class CmmsKeepAliveManager {

	// default values
	int intervalSeconds = 5; // 5 sec.
	KeepAliveListener listener;

	private int periodMinutes;
	private Timer timer;

	private static CmmsKeepAliveManager instance;

    public CmmsKeepAliveManager() { }

	/**
	 * Only the first construction becomes the shared instance. Later constructions overwrite that
	 * instance's period and listener, not their own.
	 */
	public CmmsKeepAliveManager(int periodMinutes, KeepAliveListener listener) {
		if(instance == null) {
			instance = this;
		}

		instance.periodMinutes = periodMinutes;
		instance.listener = listener;
	}

	public static synchronized CmmsKeepAliveManager getInstance() {
		return instance;
	}

	public final void stop() {
		if(timer != null) {
			timer.cancel();
	        timer.purge();
	        timer = null;
		}
	}

	public final void start() {
	    // Minutes become milliseconds using int arithmetic, for example 5 gives 300000. The task
	    // first runs after one full period.
	    long period = periodMinutes * 60 * 1000;
	    if(timer == null) {
	    	timer = new Timer();
			timer.schedule(new CmmsKeepAliveTask(this), period, period);
		}
	}
}
