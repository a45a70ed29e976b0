/*
 * Checked-change handler for a switch that passes each new checked state to the activity so it
 * updates its consent text to match.
 */
package com.oblezo.android.pico.pelephone;

import android.widget.CompoundButton;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PelephoneLoginActivity activity;

    SwitchCheckedListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.activity.updateConsentText(isChecked);
    }
}
