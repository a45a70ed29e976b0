/*
 * Receives the jids that Roster.markChanged queued since the previous RosterRefreshTask run.
 */
package com.oblezo.android.engine.xmpp.presence;

import java.util.List;

public interface RosterListener
{
    void onRosterChanged(List updated);
}
