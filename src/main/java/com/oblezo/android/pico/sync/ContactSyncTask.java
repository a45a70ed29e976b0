/*
 * Runs one contact sync on its own thread, picking either the address-book sync or the manager's
 * own sync, and logs any failure instead of letting it escape.
 */
package com.oblezo.android.pico.sync;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.paltel.AddressBookSync;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

/**
 * Runnable that performs the sync on a background thread.
 */
/*package*/
final class ContactSyncTask implements Runnable {

    private final SyncContactManager manager;

    /*package*/ ContactSyncTask(SyncContactManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
			// The address-book path needs both the feature flag and the user preference; if either
			// is off, the manager syncs.
			if (PicoUtils.getFlagResource(StringIds.PALTEL_ADDRESS_BOOK)
					&& Prefs.getBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK)) {
				AddressBookSync.getInstance().syncContacts();
			} else {
				manager.sync();
				// Runs only after sync returns normally; an exception skips this reset.
				SyncContactManager.resetSyncStatuses();
			}
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("SyncContactManager", "sync problem", e);
        }
    }
}
