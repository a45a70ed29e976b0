/*
 * On click, switches the profile screen to invisible presence by calling showPresence with
 * PresenceStatus.INVISIBLE.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import android.view.View.OnClickListener;

import com.oblezo.android.engine.xmpp.presence.PresenceStatus;

final class InvisibleStatusClickListener implements OnClickListener
{
    final XMPPProfileActivity activity;

    InvisibleStatusClickListener(XMPPProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.showPresence(PresenceStatus.INVISIBLE);
    }
}
