/*
 * Callback that notifyListeners invokes after the synced contact data changes.
 */
package com.oblezo.android.pico.sync;

public interface ContactsChangedListener {
    void onContactsChanged();
}
