/*
 * Does no handling of its own: it posts the share results map and the cancelled flag to the
 * activity's main handler inside a RefreshMessagesRunnable.
 */
package com.oblezo.android.pico.xmpp;

import java.util.Map;

import com.oblezo.android.pico.contentsharing.ShareListener;

class ShareResultListener implements ShareListener {
    final XMPPConversationActivity activity;

    ShareResultListener(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(Map results, boolean cancelled) {
        activity.mainHandler.post(new RefreshMessagesRunnable(this, results, cancelled));
    }
}
