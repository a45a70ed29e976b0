/*
 * Runs after the delayed post to refresh the toolbar with the current typing visibility, then the
 * message list, then last seen. It does nothing once the activity has no conversation.
 */
package com.oblezo.android.pico.xmpp;

class PostRefreshRunnable implements Runnable {
    final DelayedRefreshRunnable owner;

    PostRefreshRunnable(DelayedRefreshRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.conversation != null) {
            owner.activity.refreshToolbar(owner.activity.isTypingVisible());
            owner.activity.refreshListView();
            owner.activity.updateLastSeen();
        }
    }
}
