/*
 * Dialog button handler that takes no action of its own, so pressing its button leaves the account
 * and the login state as they are. It is the counterpart to the logout button handler on the same
 * account dialog.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class AccountDismissClickListener implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    AccountDismissClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Do nothing...
    }
}
