/*
 * On confirmation, clears the stored customer id and username unless remember-me is set, then
 * calls LogoutManager.logout with true.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;

final class LogoutClearUsernameListener implements DialogInterface.OnClickListener {
    final LogoutController controller;

    LogoutClearUsernameListener(LogoutController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Prefs.getString(PrefKey.UPC_USERNAME);
        // With remember-me on, both values are kept for the next login; the logout call passes
        // true either way.
        if (!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
            Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
            Prefs.setString(PrefKey.UPC_USERNAME, null);
        }
        LogoutManager.logout(true);
    }
}
