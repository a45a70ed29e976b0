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
            // The jids are taken and cleared under the roster's lock, which markChanged holds, so
            // a jid queued meanwhile comes with the next run.
            List list;
            synchronized(roster)
            {
                roster.dirty = false;
                list = new ArrayList(roster.pendingJids);
                roster.pendingJids.clear();
            }
            Iterator iterator = roster.listeners.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                RosterListener listener = (RosterListener)iterator.next();
                listener.onRosterChanged(list);
            } while(true);
        }
    }

}
