/*
 * Opens XMPPSubscriptionsActivity from the profile screen when the bound view is clicked, using a
 * plain intent with no extras.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class SubscriptionsClickListener implements OnClickListener
{
    final XMPPProfileActivity activity;

    SubscriptionsClickListener(XMPPProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, XMPPSubscriptionsActivity.class);
        activity.startActivity(intent);
    }
}
