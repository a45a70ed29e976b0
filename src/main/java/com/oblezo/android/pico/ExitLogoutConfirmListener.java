/*
 * Confirm handler for logout. It cancels the dialog, forgets the stored customer id and username
 * unless remember-me is on, and then logs out.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class ExitLogoutConfirmListener implements DialogInterface.OnClickListener {
    final ExitActivity activity;

    ExitLogoutConfirmListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        if (!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)) {
            Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
            Prefs.setString(PrefKey.UPC_USERNAME, null);
        }
        // The argument is true exactly when remember-me is off, which is the same test used above
        // to clear the stored customer id and username.
        LogoutManager.logout(!Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME));
    }
}
