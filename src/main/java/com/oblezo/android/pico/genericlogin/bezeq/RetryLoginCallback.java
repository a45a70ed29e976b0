/*
 * Cancel callback whose only effect on a cancel request is to hide the held login activity's
 * progress indicator.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import com.oblezo.android.pico.login.CancelCallback;

final class RetryLoginCallback implements CancelCallback {

    final BezeqLoginActivity activity;

    RetryLoginCallback(BezeqLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelRequested() {
        activity.hideProgress();
    }
}
