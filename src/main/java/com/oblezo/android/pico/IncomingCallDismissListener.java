/*
 * Action callback that closes the incoming-call screen and refreshes the call list. finish is
 * called first, so updateCallList runs on an activity that is already finishing.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.ui.ActionListener;

final class IncomingCallDismissListener implements ActionListener {
    final IncomingCallActivity activity;

    IncomingCallDismissListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.finish();
        this.activity.updateCallList();
    }
}
