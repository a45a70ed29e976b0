/*
 * Opens the info screen with a given title and message resource on every click, with no check on
 * call state. It differs from the other connection-image listener in exactly that: it has no
 * call-state check.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.view.View;

import com.oblezo.log.AppLogger;

final class ConnectionImageLogClickListener implements View.OnClickListener {
    final BaseToolbarActivity activity;
    final int titleRef;
    final int messageRef;

    ConnectionImageLogClickListener(BaseToolbarActivity activity, int titleRef, int messageRef) {
        this.activity = activity;
        this.titleRef = titleRef;
        this.messageRef = messageRef;
    }

    @Override
    public final void onClick(View v) {
        AppLogger.debug("BaseActivity", "connectionImage clicked");
        Intent i = new Intent(activity, InfoActivity.class);
        i.putExtra("title_ref", titleRef);
        i.putExtra("message_ref", messageRef);
        activity.startActivity(i);
    }
}
