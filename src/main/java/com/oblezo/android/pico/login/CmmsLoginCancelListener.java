/*
 * Dialog button listener that cancels its dialog and then calls onCancel on the given
 * ConfirmCallback. The callback therefore runs after the dialog is closed; onClick does not touch
 * the activity.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class CmmsLoginCancelListener implements DialogInterface.OnClickListener
{

    final BaseCmmsLoginActivity activity;
    final ConfirmCallback callback;

    CmmsLoginCancelListener(BaseCmmsLoginActivity a, ConfirmCallback cb)
    {
        activity = a;
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface di, int which)
    {
        di.cancel();
        callback.onCancel();
    }
}
