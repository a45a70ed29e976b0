/*
 * Key handler for the STUN error dialog. The back key runs the same screen-type refresh as the
 * dialog's actions and is consumed.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class StunRetryKeyListener implements DialogInterface.OnKeyListener {
    final StunResultRunnable outer;

    StunRetryKeyListener(StunResultRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.outer.outer.activity.getScreenType();
            return true;
        }
        // Returning false for every other key leaves those keys to the dialog's normal handling.
        return false;
    }
}
