package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/** Do not display the update message dialog anymore. */
final class DismissUpdateMsgListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Don't display update message anymore.
        Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, false);
        dialog.cancel();
        LoginHandler.getInstance().runPhase();
    }
}
