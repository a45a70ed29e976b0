/*
 * When a social task reports that it has finished, posts a contact reload to the search screen's
 * mainHandler, unless that handler is still null.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.pico.social.TaskCallback;

final class SearchContactsUpdateListener implements TaskCallback {
    final XmppSearchContactsListActivity activity;

    SearchContactsUpdateListener(XmppSearchContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinished() {
        if (this.activity.mainHandler != null) {
            this.activity.mainHandler.post(new SearchContactsUpdateRunnable(this));
        }
    }
}
