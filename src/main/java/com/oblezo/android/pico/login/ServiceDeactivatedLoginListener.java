/*
 * Click handler that reopens UPCLoginActivity with the SERVICE_DEACTIVATED login result, then
 * finishes the dialog activity.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class ServiceDeactivatedLoginListener implements android.view.View.OnClickListener {
	ServiceDeactivatedLoginListener(UPCDialogActivity argActivity) {
        activity = argActivity;
    }
	
	final UPCDialogActivity activity;

    @Override
    public final void onClick(View v) {
        Intent newIntent = new Intent(activity, UPCLoginActivity.class);
        // Passed as name(), so the login activity can turn it back into the LoginResult constant.
        newIntent.putExtra("LOGIN_RESULT", LoginResult.SERVICE_DEACTIVATED.name());
		activity.startActivity(newIntent);
        activity.finish();
    }
}
