package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/** Save the customer id and notify in the listener the login was a success. */
final class SaveCustomerIdListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The stored customer id is read from prefs and passed on before success is reported.
        AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
        LoginHandler.getInstance().getListener().onCancelled(LoginResult.SUCCESS);
    }
}
