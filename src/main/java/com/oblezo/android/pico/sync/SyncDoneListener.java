/*
 * Callback after an incremental sync with changes, throttled to five minutes.
 */
package com.oblezo.android.pico.sync;

public interface SyncDoneListener {
	void onSyncDone();
	
}
