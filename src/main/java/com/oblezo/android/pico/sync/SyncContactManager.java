/*
 * Keeps one shared manager that, once registered, runs a first sync and then syncs again whenever
 * the native contacts change. registerListener starts a sync thread and hooks the native listener,
 * unregisterListener unhooks it, and the syncing flag records which of the two states applies. The
 * static helpers hand roster changes to the base class.
 */
package com.oblezo.android.pico.sync;

import com.oblezo.android.pico.contacts.ContactListener;
import com.oblezo.android.pico.contacts.ContactObserver;
import com.oblezo.log.AppLogger;

/**
 * Starts contact syncs and syncs again when the native contacts change.
 */
public final class SyncContactManager extends BaseSyncContacts {
    private ContactListener nativeListener;
    private boolean syncing;
    private static SyncContactManager instance = null;

    private SyncContactManager() {
        syncing = false;
        nativeListener = new NativeContactListener(this);
    }

    /*package*/
     final synchronized void startSyncThread() {
    	AppLogger.debug("SyncContactManager", "sync contacts");
        final Thread thread = new Thread(new ContactSyncTask(this));
        thread.start();
    }

    public final synchronized void registerListener() {
        // A second call while registered does nothing, so the listener is hooked only once.
        if (syncing) {
            // already syncing
        } else {
            syncing = true;
            startSyncThread();
            ContactObserver.register(nativeListener);
        }
    }

    public final void unregisterListener() {
        // Does nothing unless registerListener ran first.
        if (syncing) {
            ContactObserver.unregister(nativeListener);
            syncing = false;
        }
    }

    public static SyncContactManager getInstance() {
        // Created on the first call.
        if (instance == null) {
            instance = new SyncContactManager();
        }
        return instance;
    }

    /**
     * Tells the listeners that the contacts changed, after the roster was rewritten.
     */
    public static void flush() {
        notifyListeners();
    }

    /**
     * Unlinks the native contact from a jid that left the roster.
     */
    public static void removeContact(String jid) {
        clearContactName(jid);
    }
}
