/*
 * Closes the group-name screen without saving anything. The soft keyboard is hidden first, through
 * the given button.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import android.widget.Button;

import com.oblezo.ui.GuiUtils;

final class GroupNameCancelClickListener implements View.OnClickListener {
    final XmppGroupNameActivity activity;
    final Button button;

    GroupNameCancelClickListener(XmppGroupNameActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        GuiUtils.hideKeyboard(activity, button);
        activity.finish();
    }
}
