/*
 * Posted by FacebookResultCallback; follows the owner chain back to the settings controller and
 * refreshes its items.
 */
package com.oblezo.android.pico.settings;

final class FacebookResultRunnable implements Runnable {
    final FacebookResultCallback owner;

    FacebookResultRunnable(FacebookResultCallback ref) {
        owner = ref;
    }

    @Override
    public final void run() {
        owner.owner.host.refreshItems();
    }
}
