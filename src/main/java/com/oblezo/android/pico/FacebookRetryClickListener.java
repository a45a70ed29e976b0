/*
 * Button handler that calls the activity's openTCScreen on every click.
 */
package com.oblezo.android.pico;

import android.view.View;

final class FacebookRetryClickListener implements View.OnClickListener {
    final FacebookActivity activity;

    FacebookRetryClickListener(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openTCScreen();
    }
}
