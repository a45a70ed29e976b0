/*
 * Button handler that passes the activity's deleteListener to runWithConfirmation, together with
 * four string ids for the confirm dialog's title, message and positive and negative labels.
 */
package com.oblezo.android.pico;

import android.view.View;

final class AppManagementButtonListener implements View.OnClickListener {
    final AppManagementActivity activity;

    AppManagementButtonListener(AppManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppManagementActivity.runWithConfirmation(this.activity, this.activity.deleteListener, StringIds.appManagementConfirmTitle, StringIds.appManagementConfirmMessage, StringIds.appManagementConfirmPositive, StringIds.appManagementConfirmNegative);
    }
}
