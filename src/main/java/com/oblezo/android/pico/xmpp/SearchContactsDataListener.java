/*
 * Reacts to roster changes by posting a contact reload to the search screen's mainHandler. The
 * changed list itself is not used, because the reload fetches everything again.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.presence.RosterListener;

import java.util.List;

final class SearchContactsDataListener implements RosterListener {
    final XmppSearchContactsListActivity activity;

    SearchContactsDataListener(XmppSearchContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRosterChanged(List list) {
        this.activity.mainHandler.post(new SearchContactsDataRunnable(this));
    }
}
