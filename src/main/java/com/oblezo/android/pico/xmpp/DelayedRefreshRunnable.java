/*
 * Blocks its thread for 150 ms, then posts a PostRefreshRunnable to the activity's main handler so
 * the refresh runs on that handler's thread. An interrupt cuts the wait short, but the post still
 * happens.
 */
package com.oblezo.android.pico.xmpp;

class DelayedRefreshRunnable implements Runnable {
    final XMPPConversationActivity activity;

    DelayedRefreshRunnable(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            //nop
        }
        activity.mainHandler.post((new PostRefreshRunnable(this)));
    }
}
