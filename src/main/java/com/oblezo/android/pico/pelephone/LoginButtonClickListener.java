/*
 * Click handler for the login button; a click only tells the activity to show its landline screen,
 * with no input read or checked.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;

    LoginButtonClickListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.showLandlineScreen();
    }
}
