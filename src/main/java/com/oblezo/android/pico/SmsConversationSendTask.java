/*
 * Background task that stores an outgoing message for the conversation's number, sends it and
 * notifies table listeners so the open conversation refreshes. A failed send shows a toast once
 * the task completes.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.paltel.SmsSender;
import com.oblezo.android.pico.sync.SmsRecord;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.ui.GuiUtils;

final class SmsConversationSendTask
	extends AsyncTask {

	boolean success = true;
	String messageText;
	final SmsConversationActivity activity;

	SmsConversationSendTask(SmsConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		// Expects a String array with the message at index 0, which is how the send click handler
		// passes it.
		this.messageText = ((String[]) args)[0];
		SmsRecord record = new SmsRecord(this.activity.phoneNumber, System.currentTimeMillis(), true, true, this.messageText);
		// The record is inserted before sending so that its row id can be passed to the sender.
		long id = SmsTable.getInstance().insertSms(record);
		this.success = SmsSender.sendSms(this.activity.phoneNumber, this.messageText, id);
		SmsTable.notifyListeners();
		// Always returns true. The real outcome is kept in the success field, which onPostExecute
		// reads on the UI thread.
		return Boolean.valueOf(true);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Boolean) result);
		if (!this.success) {
			GuiUtils.showToast(AppContext.getContext(), AppContext.getContext().getString(StringIds.smsSendFailed));
		}
	}
}
