/*
 * Runnable that pushes transfer progress into the conversation's message adapter and refreshes its
 * list.
 */
package com.oblezo.android.pico.xmpp;

import java.util.Map;

/**
 * Shows the transfers' progress on the conversation's messages and reloads them, on the main
 * thread.
 */
final class RefreshMessagesRunnable implements Runnable {
    final ShareResultListener owner;
    final Map progress;
    final boolean started;

    RefreshMessagesRunnable(ShareResultListener owner, Map progress, boolean started) {
        this.owner = owner;
        this.progress = progress;
        this.started = started;
    }

    @Override
    public void run() {
        // If the adapter or the conversation is not there yet, the progress map is dropped and
        // nothing is redrawn.
        if (owner.activity.messageAdapter != null && owner.activity.conversation != null) {
            owner.activity.messageAdapter.setTransferProgress(progress);
            owner.activity.refreshListView();
        }
    }
}
