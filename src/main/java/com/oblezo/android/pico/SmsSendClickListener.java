/*
 * Send button handler on the compose screen. When the network mode allows it and there is both
 * text and at least one recipient, it starts a background send to every recipient. It opens the
 * conversation when there is exactly one recipient, then closes the compose screen.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.ui.GuiUtils;

final class SmsSendClickListener
	implements View.OnClickListener {

	final SmsComposeActivity activity;
	final EditText input;
	
	SmsSendClickListener(SmsComposeActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(View v) {
		int networkMode = NetworkUtils.getDefaultNetworkMode();
		if(networkMode == CountryCheckResult.ALLOWED) {
			String text = input.getText().toString().trim();
			// Blank text or an empty recipient list returns without doing anything, and the screen
			// stays open.
			if(text.equals("") || activity.recipients.isEmpty()) {
				return;
			}
			new SmsSendTask(this.activity).execute(new String[] { text });
			// With one recipient the user lands in that thread; with several, the compose screen
			// simply closes.
			if(activity.recipients.size() == 1) {
				activity.startActivity(new Intent(this.activity, SmsConversationActivity.class).putExtra("SMS", activity.recipients.get(0).number));
			}
			activity.finish();
		} else {
			// When SMS is unavailable, the compose screen stays open behind an alert whose button
			// cancels it.
			GuiUtils.showAlertDialog(this.activity, activity.getString(StringIds.smsUnavailableTitle), activity.getString(StringIds.smsUnavailableMessage), new SmsComposeCancelListener(this.activity), activity.getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
		}
	}
}
