/*
 * Action for the call-terminated error dialog. When the dialog is acted on, it refreshes the
 * calling screen's type.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.ui.ActionListener;

final class TerminatedCallDialogCallback implements ActionListener {
    final TerminatedCallRunnable outer;

    TerminatedCallDialogCallback(TerminatedCallRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void onAction() {
        this.outer.outer.activity.getScreenType();
    }
}
