package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * OK on the policy's question places the call through the device's dialer instead.
 */
final class CallingRetryClickListener implements DialogInterface.OnClickListener {
    final CallingActivity activity;

    CallingRetryClickListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.redirectCall();
    }
}
