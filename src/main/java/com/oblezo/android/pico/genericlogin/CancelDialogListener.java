/*
 * Dialog button handler that cancels the dialog it is attached to, whichever button was pressed;
 * the activity given to the constructor is only stored.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final GenericLoginActivity activity;
    
    CancelDialogListener(GenericLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
