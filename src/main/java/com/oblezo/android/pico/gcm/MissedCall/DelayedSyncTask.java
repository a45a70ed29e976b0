/*
 * Waits the given delay on its own thread, then starts a missed-call sync. An interrupt only cuts
 * the wait short and does not cancel the sync.
 */
package com.oblezo.android.pico.gcm.MissedCall;

import android.content.Context;

final class DelayedSyncTask implements Runnable {
	final long delayMillis;
	final Context context;

    DelayedSyncTask(long delay, Context appContext) {
    	delayMillis = delay;
    	context = appContext;
    }

    public final void run() {
    	try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		};
    	MissedCallSync.runSync(context);
    }
}
