/*
 * Click handler that backs out of the current step: it shows the login screen first, then asks the
 * activity to try an offline login.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;

final class LoginCancelListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;

    LoginCancelListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.showLoginScreen();
        this.activity.tryOfflineLogin();
    }
}
