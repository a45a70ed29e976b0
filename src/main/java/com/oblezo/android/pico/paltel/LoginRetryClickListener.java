/*
 * A button click shows progress and then asks the shared PaltelLoginHandler to refresh the token.
 * No result is handled here.
 */
package com.oblezo.android.pico.paltel;

import android.view.View;

/**
 * A {@link View.OnClickListener} showing progress and running {@link PaltelLoginHandler#refreshToken()}.
 */
final class LoginRetryClickListener implements View.OnClickListener {
    final CMMSLoginActivity activity;

    LoginRetryClickListener(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.showProgress();
        PaltelLoginHandler.getInstance().refreshToken();
    }
}
