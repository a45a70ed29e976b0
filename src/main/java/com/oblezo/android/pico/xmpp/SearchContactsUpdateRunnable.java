/*
 * Reloads the search screen's contacts with a newly built ContactsLoadTask, because an AsyncTask
 * cannot be executed a second time.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.pico.fragments.ContactListScreenType;

final class SearchContactsUpdateRunnable implements Runnable {
    final SearchContactsUpdateListener listener;

    SearchContactsUpdateRunnable(SearchContactsUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        new ContactsLoadTask(this.listener.activity, (byte) 0).execute(new ContactListScreenType[0]);
    }
}
