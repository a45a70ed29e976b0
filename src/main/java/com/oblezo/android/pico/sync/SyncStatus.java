/*
 * Per-row sync state; resetSyncStatuses deletes the deleted rows and resets the others to none.
 */
package com.oblezo.android.pico.sync;

public enum SyncStatus {
	added,
	modified,
	deleted,
	none,
	
}
