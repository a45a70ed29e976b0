/*
 * Button handler that passes the activity's thirdClickListener to runWithConfirmation, with the
 * title and message ids for the third exit option.
 */
package com.oblezo.android.pico;

import android.view.View;

final class ExitThirdButtonListener implements View.OnClickListener {
    final ExitActivity activity;

    ExitThirdButtonListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExitActivity.runWithConfirmation(this.activity, activity.thirdClickListener, StringIds.exitThirdConfirmTitle, StringIds.exitThirdConfirmMessage);
    }
}
