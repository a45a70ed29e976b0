/*
 * Button handler that passes the activity's firstClickListener to runWithConfirmation, with the
 * title and message ids for the first exit option.
 */
package com.oblezo.android.pico;

import android.view.View;

final class ExitFirstButtonListener implements View.OnClickListener {
    final ExitActivity activity;

    ExitFirstButtonListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExitActivity.runWithConfirmation(this.activity, activity.firstClickListener, StringIds.exitFirstConfirmTitle, StringIds.exitFirstConfirmMessage);
    }
}
