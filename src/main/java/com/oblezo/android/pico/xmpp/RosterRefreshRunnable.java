/*
 * Reopens the current conversation, with false as the second argument, only when the changed list
 * contains its jid. For example, with changes ["a", "c"] and "b" open, nothing happens. A null
 * list or no open conversation also does nothing.
 */
package com.oblezo.android.pico.xmpp;

import java.util.List;

class RosterRefreshRunnable implements Runnable {
    final RosterChangeListener owner;
    final List changedJids;

    RosterRefreshRunnable(RosterChangeListener owner, List changedJids) {
        this.owner = owner;
        this.changedJids = changedJids;
    }

    @Override
    public void run() {
        if (changedJids != null && owner.activity.conversation != null && changedJids.contains(owner.activity.conversation.jid)) {
            owner.activity.openConversation(owner.activity.conversation.jid, false);
        }
    }
}
