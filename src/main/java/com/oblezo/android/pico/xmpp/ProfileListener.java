/*
 * Posts a ProfileRefreshRunnable to the profile activity's handler on every roster change and
 * ignores the list of updates.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.presence.RosterListener;

import java.util.List;

final class ProfileListener implements RosterListener
{
    final XMPPProfileActivity activity;

    ProfileListener(XMPPProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRosterChanged(List updates)
    {
        activity.handler.post(new ProfileRefreshRunnable(this));
    }
}
