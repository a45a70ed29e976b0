/*
 * Action for the STUN error dialog. It re-reads the calling screen's type on the activity that
 * belongs to the runnable which created it.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.ui.ActionListener;

final class StunRetryDialogCallback implements ActionListener {
    final StunResultRunnable outer;

    StunRetryDialogCallback(StunResultRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void onAction() {
        this.outer.outer.activity.getScreenType();
    }
}
