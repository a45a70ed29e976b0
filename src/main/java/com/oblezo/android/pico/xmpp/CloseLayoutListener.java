/*
 * Closes the media player layout: it hides the layout, clears the adapter's active message, then
 * releases the activity's media session.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import android.widget.LinearLayout;

class CloseLayoutListener implements View.OnClickListener {
    final XMPPConversationActivity activity;
    final LinearLayout layout;

    CloseLayoutListener(XMPPConversationActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
        // -1 with false means no message stays highlighted as the active or playing one.
        activity.messageAdapter.setActiveMessage(-1, false);
        activity.releaseMediaSession();
    }
}
