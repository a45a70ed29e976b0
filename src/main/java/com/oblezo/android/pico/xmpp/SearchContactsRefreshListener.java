/*
 * Turns contact-sync change notices into a contact reload posted to the search screen's
 * mainHandler. Notices that arrive while mainHandler is null are dropped.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.pico.sync.ContactsChangedListener;

final class SearchContactsRefreshListener implements ContactsChangedListener {
    final XmppSearchContactsListActivity activity;

    SearchContactsRefreshListener(XmppSearchContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContactsChanged() {
        if (this.activity.mainHandler != null) {
            this.activity.mainHandler.post(new SearchContactsRefreshRunnable(this));
        }
    }
}
