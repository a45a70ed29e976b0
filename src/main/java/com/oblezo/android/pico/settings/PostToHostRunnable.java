/*
 * Posted by PostToHostCallback; refreshes the settings controller's items on the handler's thread.
 */
package com.oblezo.android.pico.settings;

final class PostToHostRunnable implements Runnable {
    final PostToHostCallback owner;

    PostToHostRunnable(PostToHostCallback ref) {
        owner = ref;
    }

    @Override
    public final void run() {
        owner.host.refreshItems();
    }
}
