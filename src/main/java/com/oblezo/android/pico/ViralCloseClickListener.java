/*
 * Closes the viral distribution screen on any click of the view it is attached to.
 */
package com.oblezo.android.pico;

import android.view.View;

final class ViralCloseClickListener implements View.OnClickListener {
    final ViralDistributionActivity activity;

    ViralCloseClickListener(ViralDistributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
