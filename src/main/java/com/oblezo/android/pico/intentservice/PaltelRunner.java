/*
 * Runs the AddressBookSync synced-contacts check; ConnectivityService starts it on a new thread
 * when the sync flag is on.
 */
package com.oblezo.android.pico.intentservice;

import com.oblezo.android.pico.paltel.AddressBookSync;

final class PaltelRunner implements Runnable {
    final ConnectivityService service;

    PaltelRunner(ConnectivityService connectivityService) {
        service = connectivityService;
    }

    @Override
    public final void run() {
        AddressBookSync.getInstance();
        AddressBookSync.checkSyncedContacts();
    }
}
