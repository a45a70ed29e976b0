/*
 * Click handler that opens SupportActivity with a support email subject and recipient, then
 * finishes UPCDialogActivity so that going back from support skips the dialog.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.SupportActivity;

final class ContactSupportListener implements android.view.View.OnClickListener {
	ContactSupportListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, SupportActivity.class);
        // Both values are looked up by string id at click time and passed under the keys
        // "email_subject" and "remote_email".
        intent.putExtra("email_subject", activity.getString(StringIds.supportEmailSubject));
        intent.putExtra("remote_email", activity.getString(StringIds.supportRemoteEmail));
        activity.startActivity(intent);
        activity.finish();
	}
	
	final UPCDialogActivity activity;
}
