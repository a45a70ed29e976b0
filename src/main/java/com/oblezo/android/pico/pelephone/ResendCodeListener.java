/*
 * Click handler for resending the code: it shows progress and asks the shared PaltelLoginHandler
 * to refresh its token, the same action RetryCodeListener takes on confirm.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;

import com.oblezo.android.pico.paltel.PaltelLoginHandler;

final class ResendCodeListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;

    ResendCodeListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.showProgress();
        PaltelLoginHandler.getInstance().refreshToken();
    }
}
