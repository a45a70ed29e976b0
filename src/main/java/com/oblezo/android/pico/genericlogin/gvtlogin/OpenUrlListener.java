/*
 * When the update button is pressed, reads the update link from UpdateManager, opens it with an
 * ACTION_VIEW intent through the activity, and then logs the user out.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.logout.LogoutManager;

/** Open the url contained in the update manager. */
final class OpenUrlListener implements DialogInterface.OnClickListener {

    final Activity activity;

    OpenUrlListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String link = UpdateManager.getInstance().getUpdateLink();
        // The link is parsed as given, and the intent is started before logout runs.
        activity.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(link)));

        // Logout if user clicks on update.
        LogoutManager.logout(true);
    }
}
