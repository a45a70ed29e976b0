/*
 * Ends the session after confirmation, keeping the saved customer id and username only when
 * remember-me is on.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;

final class LogoutListener implements DialogInterface.OnClickListener {
    final LogoutController controller;

    LogoutListener(LogoutController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
            Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
            Prefs.setString(PrefKey.UPC_USERNAME, null);
        }
        // The flag is the inverse of remember-me: off gives logout(true) after the credentials are
        // cleared, and on gives logout(false) with them kept.
        LogoutManager.logout(!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME));
    }
}
