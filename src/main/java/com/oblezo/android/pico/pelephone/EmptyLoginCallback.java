/*
 * Cancel callback for the login flow whose onCancelRequested has an empty body, so a cancel
 * request leaves the activity as it is.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.login.CancelCallback;

final class EmptyLoginCallback implements CancelCallback {
    final PelephoneLoginActivity activity;

    EmptyLoginCallback(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancelRequested() {
    }
}
