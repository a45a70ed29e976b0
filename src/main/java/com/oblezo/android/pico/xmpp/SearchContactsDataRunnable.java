/*
 * Starts a contact reload for the search screen. A fresh ContactsLoadTask is built on each run,
 * because an AsyncTask instance can be executed only once.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.pico.fragments.ContactListScreenType;

final class SearchContactsDataRunnable implements Runnable {
    final SearchContactsDataListener listener;

    SearchContactsDataRunnable(SearchContactsDataListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        new ContactsLoadTask(this.listener.activity, (byte) 0).execute(new ContactListScreenType[0]);
    }
}
