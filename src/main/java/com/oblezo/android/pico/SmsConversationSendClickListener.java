/*
 * Send button handler on the conversation screen. If the default network mode allows SMS, it sends
 * the trimmed input in the background, clears the field and hides the keyboard. Otherwise it shows
 * an alert.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.ui.GuiUtils;

final class SmsConversationSendClickListener
	implements View.OnClickListener {

	final SmsConversationActivity activity;

	SmsConversationSendClickListener(SmsConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int networkMode = NetworkUtils.getDefaultNetworkMode();
		if(networkMode == CountryCheckResult.ALLOWED) {
			// Trimming means a message of only spaces counts as empty and is dropped without
			// notice.
			String text = this.activity.messageInput.getText().toString().trim();
			if(text.equals("")) {
				return;
			}

			// The field is cleared as soon as the task starts, not when sending ends. The task
			// keeps its own copy of the text.
			new SmsConversationSendTask(this.activity).execute(new String[] { text });
			this.activity.messageInput.setText("");
			GuiUtils.hideKeyboard(this.activity, activity.findViewById(ViewIds.messageInputView));
		} else {
			// The alert's only button cancels the dialog through SmsConversationCancelListener.
			GuiUtils.showAlertDialog(this.activity, activity.getString(StringIds.smsUnavailableTitle), activity.getString(StringIds.smsUnavailableMessage), new SmsConversationCancelListener(this.activity), activity.getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
		}
	}
}
