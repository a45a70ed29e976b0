/*
 * Choice handler for the domain-list failure dialog. Confirming shows progress and asks the shared
 * LoginHandler to start the domain-list step again, while cancelling logs the user out through
 * LogoutManager.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.logout.LogoutManager;

final class DomainRetryCallback
    implements ConfirmCallback
{
    final SBBLoginActivity activity;

    DomainRetryCallback(SBBLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.showProgress();
        LoginHandler.getInstance().retrieveStrings();
    }

    @Override
    public final void onCancel() {
        LogoutManager.logout(true);
    }
}
