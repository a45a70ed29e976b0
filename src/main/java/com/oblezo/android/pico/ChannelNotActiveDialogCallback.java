/*
 * Action for the broken-channel error dialog. When the user acts on the dialog, the calling
 * activity is shown over the lock screen.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.ui.ActionListener;

final class ChannelNotActiveDialogCallback implements ActionListener {
    final ChannelNotActiveRunnable outer;

    ChannelNotActiveDialogCallback(ChannelNotActiveRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void onAction() {
        this.outer.outer.activity.showWhenLocked();
    }
}
