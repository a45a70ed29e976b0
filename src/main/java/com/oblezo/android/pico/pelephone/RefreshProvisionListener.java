/*
 * Click handler that shows progress and asks the shared PelephoneLoginHandler for the sign popup
 * for the activity's username, the same request ProvisionRetryListener sends on confirm.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;

final class RefreshProvisionListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;

    RefreshProvisionListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.showProgress();
        PelephoneLoginHandler.getInstance().requestSignPopup(this.activity.username);
    }
}
