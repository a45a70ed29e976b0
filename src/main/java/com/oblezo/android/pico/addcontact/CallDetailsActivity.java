/*
 * BaseDetailsActivity subclass keyed by a phone number. reloadDetails reads the number from the
 * intent and looks up a stored contact for it. fillDetails lists the calls for that number and
 * wires the call back button.
 */
package com.oblezo.android.pico.addcontact;

import android.widget.ListView;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.sync.CallsTable;

/**
 * A number picked from the recent calls (PHONE_NUMBER extra): its calls, newest first, the contact
 * stored for it if any, and a button that calls it back.
 */
public class CallDetailsActivity extends BaseDetailsActivity {
	String phoneNumber;

	@Override
	final void reloadDetails() {
		// Read on every reload, so the number always comes from the current intent.
		phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		contact = ContactUtils.findContact(phoneNumber);
		refreshContent();
		// refreshContent blanked the name when there is no contact, so the number is shown in its
		// place.
		if (contact == null) {
			((android.widget.TextView) findViewById(ViewIds.detailsName)).setText(phoneNumber);
		}
	}

	@Override
	final void fillDetails() {
		ListView calls = (ListView) findViewById(ViewIds.detailsCallsList);
		// A new adapter is made on every fill, so a reload shows the table's current calls.
		calls.setAdapter(new CallLogAdapter(this, CallsTable.getInstance().getCallsForNumber(phoneNumber)));
		findViewById(ViewIds.detailsCallBackButton).setOnClickListener(new CallBackListener(this));
	}

	final void callBack() {
		// Uses the number, not the contact, so calling back also works for numbers with no stored
		// contact.
		PicoUtils.placeCall(this, phoneNumber);
	}

	static final class CallBackListener implements android.view.View.OnClickListener {
		private final CallDetailsActivity activity;

		CallBackListener(CallDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(android.view.View v) {
			activity.callBack();
		}
	}
}
