/*
 * Button handler on the profile screen that opens the add-contact screen with a plain intent, so
 * both input fields start empty.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the add-contact screen with no extras.
 */
final class OpenAddContactClickListener implements OnClickListener
{
    final XMPPProfileActivity activity;

    OpenAddContactClickListener(XMPPProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, XMPPAddContactActivity.class);
        activity.startActivity(intent);
    }
}
