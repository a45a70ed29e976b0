/*
 * Profile button in the toolbar. Each click starts the XMPP profile activity from the toolbar
 * activity.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.xmpp.XMPPProfileActivity;

final class XmppProfileClickListener implements View.OnClickListener {
    final BaseToolbarActivity activity;

    XmppProfileClickListener(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, XMPPProfileActivity.class));
    }
}
