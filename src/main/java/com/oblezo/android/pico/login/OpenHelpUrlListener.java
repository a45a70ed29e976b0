/*
 * Dialog button handler that opens the update link from UpdateManager in an outside viewer through
 * ACTION_VIEW, then logs the user out.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.pico.logout.LogoutManager;

final class OpenHelpUrlListener implements android.content.DialogInterface.OnClickListener {
	OpenHelpUrlListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}

	    @Override
	    public final void onClick(DialogInterface dialog, int which) {
		 	String url = UpdateManager.getInstance().getUpdateLink();
            Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(newIntent);
            // Logout runs as soon as startActivity returns, and passes true to LogoutManager.
            LogoutManager.logout(true);
    }
	    
	    final UPCLoginActivity activity;
}
