package com.oblezo.android.pico.paltel;

/**
 * A {@link ConfirmCallback} starting the address book check when confirmed.
 */
final class CheckAddressBookCallback implements ConfirmCallback {
    final CMMSLoginActivity activity;

    CheckAddressBookCallback(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showProgress();
        // Progress is shown, and the handler reports success at once while the check runs on its
        // own thread.
        PaltelLoginHandler.getInstance().checkAddressBook();
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
