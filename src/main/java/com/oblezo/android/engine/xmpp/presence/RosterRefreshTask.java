package com.oblezo.android.engine.xmpp.presence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * Notifies listeners only when the roster is dirty, with a copy of the jids queued since the last
 * run.
 */
final class RosterRefreshTask extends TimerTask
{

    final Roster roster;

    RosterRefreshTask(Roster instance)
    {
        roster = instance;
    }

    @Override
    public final void run()
    {
        if(roster.dirty)
        {
            // dirty is cleared before copying; jids queued during listener calls are then cleared
            // too without a new notification.
            roster.dirty = false;
            List list = new ArrayList();
            Iterator iterator = roster.pendingJids.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                String updated = (String)iterator.next();
                list.add(updated);
            } while(true);
            Iterator iterator1 = roster.listeners.iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                RosterListener listener = (RosterListener)iterator1.next();
                listener.onRosterChanged(list);
            } while(true);
            roster.pendingJids.clear();
        }
    }

}
