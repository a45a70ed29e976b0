/*
 * Dismiss button on the call-quality warning. It closes the dialog and stores the current time as
 * the last time a quality warning was shown.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

import java.util.Date;

final class ConnectedErrorClickListener implements DialogInterface.OnClickListener {
    final ConnectedActivity activity;

    ConnectedErrorClickListener(ConnectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.cancelDialog();
        Date currentDate = new Date();
        long currentDto = currentDate.getTime();
        // The QoS report runnable compares its timeout against this value. For example, with a 60
        // s timeout, a new warning can only appear once more than 60000 ms have passed since this
        // click.
        Prefs.setLong(PrefKey.LAST_QOS_ERROR_MESSAGE_TIME, currentDto);
    }
}
