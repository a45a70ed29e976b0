/*
 * On each recent-state event, posts a StateRefreshRunnable to the controller's handler so that the
 * list is rebuilt on that thread. If the handler is null, the event is dropped.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.events.RecentListener;

final class StateRefreshListener
    implements RecentListener
{
    final SettingsListController owner;

    StateRefreshListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onRecent()
    {
        if(owner.handler != null)
            owner.handler.post(new StateRefreshRunnable(this));
    }
}
