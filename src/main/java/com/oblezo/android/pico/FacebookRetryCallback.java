/*
 * Confirm callback that ignores confirm and, on cancel only, calls the activity's openTCScreen.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class FacebookRetryCallback implements ConfirmCallback {
    final FacebookActivity activity;

    FacebookRetryCallback(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
        this.activity.openTCScreen();
    }
}
