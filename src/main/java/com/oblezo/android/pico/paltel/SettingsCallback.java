package com.oblezo.android.pico.paltel;

import com.oblezo.android.pico.logout.LogoutManager;

/**
 * A {@link ConfirmCallback} receiving click events from the confirmation dialog.
 */
final class SettingsCallback implements ConfirmCallback {
    final CMMSLoginActivity activity;

    SettingsCallback(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Only the progress dialog is shown here. The activity's listener is then attached so that
        // it receives later events.
        activity.showProgressDialog(activity);
        PaltelLoginHandler.getInstance().downloadVocaFiles(activity.eventListener::onProgress);
    }

    @Override
    public void onCancel() {
        // Cancelling logs out.
        LogoutManager.logout(true);
    }
}
