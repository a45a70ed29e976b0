/*
 * Runs the contact sync of the AddressBookSync singleton, typically off the UI thread; a
 * JsonManagerException from it is swallowed, so the caller learns nothing of the outcome.
 */
package com.oblezo.android.pico.paltel;

import com.ixlator.android.cmms.JsonManagerException;

/**
 * A {@link Runnable}: executes the address book check.
 */
final class AddressBookCheckRunnable implements Runnable {
    final PaltelLoginHandler handler;

    AddressBookCheckRunnable(final PaltelLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            AddressBookSync.getInstance().syncContacts();
        } catch (JsonManagerException e) {
            // ignored
        }
    }
}
