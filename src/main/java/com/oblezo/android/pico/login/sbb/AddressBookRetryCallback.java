/*
 * Retry handler for the address-book failure dialog. Confirming shows progress and reruns the
 * address-book check on the shared LoginHandler, and cancelling does nothing.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class AddressBookRetryCallback
    implements ConfirmCallback
{
    final SBBLoginActivity activity;

    AddressBookRetryCallback(SBBLoginActivity activity) { this.activity = activity; }

    @Override
    public final void onConfirm() {
        activity.showProgress();
        LoginHandler.getInstance().checkAddressBookRecords();
    }

    @Override
    public final void onCancel() { }
}
