package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

/**
 * Cancels the dialog on any button. The activity field is kept but not used in this class.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final GenericLoginActivity activity;
    
    DismissDialogListener(GenericLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {        
        dialog.cancel();
    }
}
