/*
 * Passes the selected phone numbers and the default invite text to the SMS compose screen, then
 * closes the viral distribution screen.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class ViralInviteClickListener implements View.OnClickListener {
    final ViralDistributionActivity activity;

    ViralInviteClickListener(ViralDistributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // viralController is assigned only after a successful contact load in
        // ViralLoadContactsTask, so this click depends on that load having finished.
        ArrayList<String> selectedNumbers = this.activity.viralController.getSelectedPhoneNumbers();
        Intent smsIntent = new Intent(this.activity, SmsComposeActivity.class);
        String defaultText = this.activity.getString(StringIds.viralInviteText);
        smsIntent.putExtra("TEXT", defaultText);
        smsIntent.putExtra("LIST", selectedNumbers);
        this.activity.startActivity(smsIntent);
        this.activity.finish();
    }
}
