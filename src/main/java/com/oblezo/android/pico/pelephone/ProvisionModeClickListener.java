/*
 * Click handler that picks the next provisioning step from the constructor flag and a checkbox,
 * stores it in the activity's nextStep, shows progress and requests verification for the
 * activity's username with that step.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;
import android.widget.CheckBox;

final class ProvisionModeClickListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;
    final boolean checked;
    final CheckBox checkBox;

    ProvisionModeClickListener(final PelephoneLoginActivity activity, final boolean checked, final CheckBox checkBox) {
        this.activity = activity;
        this.checked = checked;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(final View v) {
        // Step codes: 6 when built with checked true; otherwise 1 if the checkbox is ticked, which
        // also sets the static checkBoxChecked flag, else 2.
        int nexToken = 1;

        if (this.checked) {
            nexToken = 6;
        } else {
            if (this.checkBox.isChecked()) {
                PelephoneLoginActivity.checkBoxChecked = true;
            } else {
                nexToken = 2;
            }
        }

        this.activity.nextStep = nexToken;
        this.activity.showProgress();
        PelephoneLoginHandler.getInstance().requestVerification(this.activity.username, this.activity.nextStep);
    }
}
