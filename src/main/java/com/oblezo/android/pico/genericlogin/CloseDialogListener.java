/*
 * Dialog button handler that cancels the dialog it is attached to, whichever button was pressed;
 * the activity given to the constructor is only stored.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final GenericLoginActivity activity;
    
    CloseDialogListener(GenericLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {        
        dialog.cancel();
    }
}
