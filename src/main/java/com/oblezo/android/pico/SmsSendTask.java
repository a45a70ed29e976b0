/*
 * Background task that sends one message to each recipient of the compose screen. It first stores
 * a record per recipient and keeps the row id on the contact. It then sends to each recipient and
 * notifies listeners after every send.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.adapters.ContactItem;
import com.oblezo.android.pico.paltel.SmsSender;
import com.oblezo.android.pico.sync.SmsRecord;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.ui.GuiUtils;


final class SmsSendTask
	extends AsyncTask {

	boolean success = true;
	String messageText;
	final SmsComposeActivity activity;

	SmsSendTask(SmsComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		this.messageText = ((String[]) args)[0];
		// All records are inserted before any send, so every recipient has an id when sending
		// begins.
		for (ContactItem contact : this.activity.recipients) {
			contact.id = SmsTable.getInstance().insertSms(new SmsRecord(contact.number, System.currentTimeMillis(), true, true, this.messageText));
		}
		for (ContactItem contact : this.activity.recipients) {
			boolean smsResultSuccess = SmsSender.sendSms(contact.number, this.messageText, contact.id);
			// Success drops to false on the first failure and stays there. For example, with three
			// recipients where only the second fails, the toast still appears once.
			if (this.success && !smsResultSuccess) {
				this.success = false;
			}
			// Listeners are notified after each send, so open views refresh message by message.
			SmsTable.notifyListeners();
		}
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
