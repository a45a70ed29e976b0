/*
 * Counts down on its own thread. Once a second it posts a tick to the handler, and after the
 * preference-set number of seconds it posts the dial step. Setting cancelled stops both further
 * ticks and the final dial.
 */
package com.oblezo.android.pico.voca;

import android.os.Handler;
import android.widget.TextView;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class CountdownRunnable implements Runnable {
	
	final DirectYourCallActivity activity;
	private Handler handler;
	TextView countdownView;
	int duration;
	boolean cancelled;
	
	public CountdownRunnable(DirectYourCallActivity activity, Handler handler, TextView expireView) {
		this.activity = activity;
		this.duration = Prefs.getInt(PrefKey.VOCA_DURATION);
		this.handler = handler;
		this.countdownView = expireView;
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	@Override
	public void run() {
		int i;

        // Tick i shows duration minus i, so a duration of 5 shows 5, 4, 3, 2, 1, one second apart.
        // A duration of zero or less skips straight to the dial step.
        for (i=0; i<duration; i++){
            if (cancelled) {
            	return;
            }
            try {
            	final int countdown = i; 
                handler.post(new CountdownTickRunnable(this, countdown));
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                AppLogger.debug("DirectYourCallActivity", "stop counter thread");
                return;
            }
            AppLogger.debug("DirectYourCallActivity", "expire counter: " + i);
        }
        // Checked again after the loop, so a cancel during the last sleep still prevents the dial.
        if (cancelled) {
        	return;
        }
        handler.post(new CountdownFinishRunnable(this));
    }
}
