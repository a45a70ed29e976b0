/*
 * Passes native contact-change callbacks to the sync manager, so each change starts a new
 * background sync thread.
 */
package com.oblezo.android.pico.sync;

import com.oblezo.android.pico.contacts.ContactListener;
import com.oblezo.log.AppLogger;

/**
 * Listens for contact changes from the native contact provider and notifies the {@link SyncContactManager} to synchronize contacts.
 */
/*package*/
final class NativeContactListener implements ContactListener {

    private final SyncContactManager manager;

    /*package*/ NativeContactListener(SyncContactManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onContactsChanged() {
        AppLogger.debug("SyncContactManager", "update contacts from native");
        // Every callback starts another thread, even when one is still running.
        manager.startSyncThread();
    }

}
