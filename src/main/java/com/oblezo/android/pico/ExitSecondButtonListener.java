/*
 * Button handler that passes the activity's secondClickListener to runWithConfirmation, with the
 * title and message ids for the second exit option.
 */
package com.oblezo.android.pico;

import android.view.View;

final class ExitSecondButtonListener implements View.OnClickListener {
    final ExitActivity activity;

    ExitSecondButtonListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExitActivity.runWithConfirmation(this.activity, activity.secondClickListener, StringIds.exitSecondConfirmTitle, StringIds.exitSecondConfirmMessage);
    }
}
