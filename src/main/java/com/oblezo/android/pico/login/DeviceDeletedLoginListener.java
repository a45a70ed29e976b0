/*
 * Click handler that reopens UPCLoginActivity with a LOGIN_RESULT extra naming DEVICE_DELETED,
 * then finishes the dialog activity.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class DeviceDeletedLoginListener implements android.view.View.OnClickListener {
	DeviceDeletedLoginListener(UPCDialogActivity argActivity) {
        activity = argActivity;
    }
	
	final UPCDialogActivity activity;

    @Override
    public final void onClick(View v) {
        Intent newIntent = new Intent(activity, UPCLoginActivity.class);
        // The enum is sent as its name() string, which LoginResult.valueOf can turn back into the
        // constant.
        newIntent.putExtra("LOGIN_RESULT", LoginResult.DEVICE_DELETED.name());
		activity.startActivity(newIntent);
        activity.finish();
    }
}
