/*
 * Choice handler for the push-token failure dialog. Confirming shows progress and makes the shared
 * LoginHandler resend the last stored push token, while cancelling logs the user out.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.logout.LogoutManager;

final class PushTokenRetryCallback
    implements ConfirmCallback
{
    final SBBLoginActivity activity;

    PushTokenRetryCallback(SBBLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.showProgress();
        LoginHandler.getInstance().retryPushToken();
    }

    @Override
    public final void onCancel() {
        LogoutManager.logout(true);
    }
}
