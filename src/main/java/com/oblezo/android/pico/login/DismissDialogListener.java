/*
 * Dialog button listener that only cancels its dialog, which also fires any cancel listener set on
 * that dialog.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final UPCLoginActivity activity;

    DismissDialogListener(UPCLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
