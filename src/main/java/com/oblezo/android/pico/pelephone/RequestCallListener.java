/*
 * Confirm callback for a call request: confirming shows progress and asks PaltelLoginHandler to
 * validate with the activity's current verificationMethod, such as "IVR" set by IvrDialogListener;
 * cancelling does nothing.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;

final class RequestCallListener implements ConfirmCallback {
    final PelephoneLoginActivity activity;

    RequestCallListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.showProgress();
        PaltelLoginHandler.getInstance().validateWithCode(this.activity.verificationMethod);
    }

    @Override
    public final void onCancel() {
    }
}
