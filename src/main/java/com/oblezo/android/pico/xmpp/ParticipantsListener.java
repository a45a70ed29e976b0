/*
 * On every roster change, posts a ParticipantsUpdateRunnable to the participants activity's
 * handler, so the update runs on that handler's thread.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.presence.RosterListener;

import java.util.List;

final class ParticipantsListener implements RosterListener
{
    final XMPPMucParticipantsActivity activity;

    ParticipantsListener(XMPPMucParticipantsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRosterChanged(List updates)
    {
        activity.handler.post(new ParticipantsUpdateRunnable(this));
    }
}
