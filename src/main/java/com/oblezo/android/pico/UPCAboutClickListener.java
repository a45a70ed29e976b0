/*
 * Starts a refresh of the about content on click, but only while the activity's refreshing flag is
 * false, so taps during a refresh are ignored.
 */
package com.oblezo.android.pico;

import android.view.View;

final class UPCAboutClickListener implements View.OnClickListener {
    final UPCAboutContentActivity activity;

    UPCAboutClickListener(UPCAboutContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.refreshing) {
            UPCAboutContentActivity.refreshAbout(this.activity);
        }
    }
}
