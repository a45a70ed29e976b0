/*
 * Calls the owning controller's refreshItems when StateRefreshListener posts it to the
 * controller's handler.
 */
package com.oblezo.android.pico.settings;

final class StateRefreshRunnable
    implements Runnable
{
    final StateRefreshListener owner;

    StateRefreshRunnable(StateRefreshListener staterefreshlistener)
    {
        owner = staterefreshlistener;
    }

    @Override
    public final void run()
    {
        owner.owner.refreshItems();
    }
}
