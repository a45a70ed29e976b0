/*
 * Per-contact callbacks from syncContacts, followed by one onSyncComplete per pass.
 */
package com.oblezo.android.pico.sync;

public interface SyncListener {
    void onSyncComplete();
    void onContactAdded(Contact contact);
    void onContactModified(Contact contact);
    void onContactDeleted(Contact contact);
}
