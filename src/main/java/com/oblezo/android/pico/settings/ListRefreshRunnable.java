/*
 * Rebuilds the owning controller's settings list; ListRefreshListener posts it to the controller's
 * handler.
 */
package com.oblezo.android.pico.settings;

final class ListRefreshRunnable implements Runnable
{
    final ListRefreshListener owner;

    ListRefreshRunnable(ListRefreshListener listrefreshlistener) {
        owner = listrefreshlistener;
    }

    @Override
    public final void run() {
        owner.owner.refreshItems();
    }
}
