package com.oblezo.android.pico.sync;

/**
 * Callbacks for one syncContacts run; records are built from the native contact.
 */
public interface SyncListener {
    void onSyncComplete();
    void onContactAdded(ContactRecord contact);
    void onContactModified(ContactRecord contact);
    void onContactDeleted(ContactRecord contact);
}
