/*
 * Dialog button handler that closes the dialog and opens the system location settings screen,
 * started for a result so the activity gets the return back under request code 1201.
 */
package com.oblezo.android.pico.pelephone;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final PelephoneLoginActivity activity;

    LocationSettingsDialogListener(PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.activity.startActivityForResult(intent, 1201);
    }
}
