/*
 * Dialog button handler that cancels the dialog, switches a GVTLoginActivity host to its progress
 * display (other activities are left as they are), and resumes the login through
 * LoginHandler.runPhase.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.Activity;
import android.content.DialogInterface;

/** Close the dialog, show progress and continue the login phase. */
final class ActivityCancelListener implements DialogInterface.OnClickListener {

    final Activity activity;

    ActivityCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (activity instanceof GVTLoginActivity) {
            ((GVTLoginActivity) activity).showProgress();
        }
        LoginHandler.getInstance().runPhase();
    }
}
