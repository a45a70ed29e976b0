/*
 * On confirm it shows progress, registers with GCM using the sender id from string resources, and
 * then tries an offline login. On cancel it logs out.
 */
package com.oblezo.android.pico.paltel;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.gcm.GcmWrapper;

/**
 * A {@link ConfirmCallback} registering with GCM if confirmed.
 */
final class GcmCallback implements ConfirmCallback {
    final CMMSLoginActivity activity;

    GcmCallback(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showProgress();

        GcmWrapper.getInstance().register(activity.getString(StringIds.gcmSenderId));

        activity.tryOfflineLogin();
    }

    @Override
    public void onCancel() {
        LogoutManager.logout(true);
    }
}
