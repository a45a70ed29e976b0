/*
 * Listener that stores the lookup result in AcLocationManager.mcc and wakes the thread blocked in
 * requestMcc.
 */
package com.oblezo.android.pico.location;

import com.oblezo.log.AppLogger;

final class MccResultWaiter implements MccListener {
	final AcLocationManager manager;
	
	MccResultWaiter(AcLocationManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onMccResult(String mccResult) {
		AppLogger.debug("ACLocationManager", "mccResult : " + mccResult);
		// Written before the notify, so requestMcc reads the new value once it reacquires the
		// lock.
		manager.mcc = mccResult;
		synchronized (manager.mccLock) {
			manager.mccLock.notify();
		}
	}
}
