/*
 * Click handler that resumes login by asking the activity to show its number dialog; it does
 * nothing else.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;

final class ResumeLoginListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;

    ResumeLoginListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.showNumberDialog();
    }
}
