/*
 * Confirm callback whose confirm and cancel both do nothing, for dialogs whose answer needs no
 * follow-up.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class FacebookNoOpCallback implements ConfirmCallback {
    final FacebookActivity activity;

    FacebookNoOpCallback(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
