/*
 * Cancel button of the invite screen, which finishes the activity without sending anything.
 */
package com.oblezo.android.pico;

import android.view.View;

final class InviteCancelClickListener implements View.OnClickListener {
    final InviteActivity activity;

    InviteCancelClickListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
