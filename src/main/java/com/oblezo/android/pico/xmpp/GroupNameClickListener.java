/*
 * Opens XmppGroupNameActivity from the participants screen, passing the activity's groupName under
 * the GROUP extra; the field is read when the click happens.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class GroupNameClickListener implements OnClickListener
{
    final XMPPMucParticipantsActivity activity;

    GroupNameClickListener(XMPPMucParticipantsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, XmppGroupNameActivity.class);
        intent.putExtra("GROUP", activity.groupName);
        activity.startActivity(intent);
    }
}
