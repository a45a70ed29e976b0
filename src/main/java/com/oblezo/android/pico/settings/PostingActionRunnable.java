/*
 * Posted by PostingAction; refreshes the settings controller's items on the handler's thread.
 */
package com.oblezo.android.pico.settings;

final class PostingActionRunnable implements Runnable {
    final PostingAction owner;

    PostingActionRunnable(PostingAction ref) {
        owner = ref;
    }

    @Override
    public final void run() {
        owner.host.refreshItems();
    }
}
