/*
 * Finishes the popup activity when its dialog is cancelled; this also happens when a button
 * listener calls dismissDialog.
 */
package com.oblezo.android.pico.net;

import android.content.DialogInterface;

final class PopupCancelListener implements DialogInterface.OnCancelListener {
    final WifiManagementPopupActivity activity;
    
    PopupCancelListener(WifiManagementPopupActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
