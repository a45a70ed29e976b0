/*
 * Handler step for a broken channel. It shows an error dialog, but only while the user is logged
 * in; otherwise it does nothing.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.ui.ErrorDialogs;

final class ChannelNotActiveRunnable implements Runnable {
    final ChannelNotActiveListener outer;

    ChannelNotActiveRunnable(ChannelNotActiveListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (PhoneCommands.isLoggedIn()) {
            ErrorDialogs.createErrorDialog(outer.activity,
                new ChannelNotActiveDialogCallback(this));
        }
    }
}
