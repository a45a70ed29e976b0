/*
 * Sends invitations to the contacts checked in the picker. It uses SMS when the invite method is
 * SMS and email for any other method, then closes the screen.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.pico.share.ShareHelper;

import java.util.ArrayList;

final class InviteSendClickListener implements View.OnClickListener {
    final InviteActivity activity;

    InviteSendClickListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ArrayList selectedContacts = this.activity.pickerAdapter.getCheckedNames();
        if (this.activity.inviteMethod == InviteType.SMS) {
            ShareHelper.getInstance().shareBySms(selectedContacts);
        } else {
            ShareHelper.getInstance().shareByEmail(selectedContacts);
        }
        // The screen finishes right after handing off the list, whichever share path was taken.
        this.activity.finish();
    }
}
