/*
 * Forwards each roster change notification to the activity's main handler as a
 * RosterRefreshRunnable carrying the changed jids, so the check runs on that handler's thread.
 */
package com.oblezo.android.pico.xmpp;

import java.util.List;

import com.oblezo.android.engine.xmpp.presence.RosterListener;

class RosterChangeListener implements RosterListener {
    final XMPPConversationActivity activity;

    RosterChangeListener(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRosterChanged(List changedJids) {
        activity.mainHandler.post(new RosterRefreshRunnable(this, changedJids));
    }
}
