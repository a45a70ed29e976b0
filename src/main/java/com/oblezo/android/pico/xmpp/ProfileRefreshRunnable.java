/*
 * Runs after a roster change and calls the profile activity's openTCScreen, but only while
 * XmppAdapter reports being logged in.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.XmppAdapter;

final class ProfileRefreshRunnable implements Runnable
{
    final ProfileListener owner;

    ProfileRefreshRunnable(ProfileListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if (XmppAdapter.getInstance().isLoggedIn()) {
            owner.activity.openTCScreen();
        }
    }
}
