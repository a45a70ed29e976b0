/*
 * Runs a contact reload for the search screen through a new ContactsLoadTask, since each AsyncTask
 * instance executes only once.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.pico.fragments.ContactListScreenType;

final class SearchContactsRefreshRunnable implements Runnable {
    final SearchContactsRefreshListener listener;

    SearchContactsRefreshRunnable(SearchContactsRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        new ContactsLoadTask(this.listener.activity, (byte) 0).execute(new ContactListScreenType[0]);
    }
}
