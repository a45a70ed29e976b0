/*
 * Logout callback that wakes all threads waiting on the shared lock, so reactivation can log in
 * without waiting out its 15-second timeout.
 */
package com.oblezo.android.pico.keepalive;

import com.oblezo.log.AppLogger;

final class NotifyWaitersTask implements Runnable {
	final ReactivateServiceTask task;
	
	NotifyWaitersTask(ReactivateServiceTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		synchronized (CmsKeepAliveManager.lock) {	
			AppLogger.debug ("BBB", "Notify");
			CmsKeepAliveManager.lock.notifyAll ();
		}		
	}
}
