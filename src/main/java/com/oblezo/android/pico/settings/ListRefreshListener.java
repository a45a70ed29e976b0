/*
 * On each timeout event, posts a ListRefreshRunnable to the controller's handler so that the list
 * rebuild runs on that handler's thread. If the handler is null, the event is dropped.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.events.TimeoutListener;

final class ListRefreshListener implements TimeoutListener
{
    final SettingsListController owner;

    ListRefreshListener(SettingsListController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onTimeout() {
        if (owner.handler != null) {
            owner.handler.post(new ListRefreshRunnable(this));
        }
    }
}
