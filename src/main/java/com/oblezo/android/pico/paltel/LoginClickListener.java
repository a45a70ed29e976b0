package com.oblezo.android.pico.paltel;

import android.view.View;

/**
 * A {@link View.OnClickListener} showing progress and starting the login.
 */
final class LoginClickListener implements View.OnClickListener {
    final CMMSLoginActivity activity;

    LoginClickListener(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The progress indicator is shown first. LoginTask then runs asynchronously and reports
        // back through the listener.
        activity.showProgress();
        PaltelLoginHandler.getInstance().login();
    }
}
