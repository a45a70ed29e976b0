/*
 * Opens the info screen for the connection indicator, with the title and message resources it was
 * given. It does so only while the phone is idle.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.log.AppLogger;

final class ConnectionImageInfoClickListener implements View.OnClickListener {
    final BaseToolbarActivity activity;
    final int titleRef;
    final int messageRef;

    ConnectionImageInfoClickListener(BaseToolbarActivity activity, int titleRef, int messageRef) {
        this.activity = activity;
        this.titleRef = titleRef;
        this.messageRef = messageRef;
    }

    @Override
    public final void onClick(View v) {
        // The screen is idle when there is no waiting incoming call, there are zero open dialogs,
        // and the push-mode-call preference is false. If any of these fails, the click is ignored.
        boolean showDetails = !PhoneCommands.hasIncomingWaiting()
            && PhoneCommands.getDialogIds().size() <= 0
            && !Prefs.getBoolean(PrefKey.PUSH_MODE_CALL);
        if (showDetails) {
            AppLogger.debug("BBB", "connectionImage clicked");
            Intent i = new Intent(activity, InfoActivity.class);
            // The two extras pass resource ids, not text, so the info screen must resolve them
            // itself.
            i.putExtra("title_ref", titleRef);
            i.putExtra("message_ref", messageRef);
            activity.startActivity(i);
        }
    }
}
