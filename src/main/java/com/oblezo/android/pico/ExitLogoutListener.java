/*
 * Logout handler that clears the stored customer id and username unless remember-me is on, then
 * logs out. Unlike the confirm listener, it always passes true and does not cancel the dialog.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class ExitLogoutListener implements DialogInterface.OnClickListener {
    final ExitActivity activity;

    ExitLogoutListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Prefs.getString(PrefKey.UPC_USERNAME);
        if (!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
            Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
            Prefs.setString(PrefKey.UPC_USERNAME, null);
        }
        LogoutManager.logout(true);
    }
}
